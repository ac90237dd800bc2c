/*
 * Data object filled two ways: Gson reads each field from the JSON key in SerializedName, and the
 * TableField annotation binds it to a column of the same name for the Entity base. The mobile
 * entry nests a MomentsMobileMedia, whose per-density links are what screens pick an image from.
 */
package pt.fenvenor.fpf100anos.mobile.moments;

import com.google.gson.annotations.SerializedName;
import com.mobandme.ada.Entity;
import com.mobandme.ada.annotations.TableField;

/**
 * One picture of a moment's "medias" list: its texts and, under "mobile", the image per density.
 */
public class MomentsMedia extends Entity {

    @SerializedName("title")
    @TableField(name = "title", datatype = 7)
    protected String title;

    @SerializedName("date")
    @TableField(name = "date", datatype = 7)
    protected String date;

    @SerializedName("description")
    @TableField(name = "description", datatype = 7)
    protected String description;

    /**
     * Private, unlike the text fields, so subclasses reach it only through getMedia and setMedia;
     * when missing from the JSON it stays null.
     */
    @SerializedName("mobile")
    @TableField(name = "mobile", datatype = 10)
    private MomentsMobileMedia media;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public MomentsMobileMedia getMedia() {
        return media;
    }

    public void setMedia(MomentsMobileMedia media) {
        this.media = media;
    }
}
