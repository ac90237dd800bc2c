/*
 * Models one moment as read from JSON by Gson and stored by ADA: the JSON "id", "title" and
 * "decade" fill scalar fields, while "medias" and "floating_images" become lists of MomentsMedia
 * and FloatingImages, each field tied to a table column by its TableField annotation. The getters
 * and setters only pass values through.
 */
package pt.fenvenor.fpf100anos.mobile.moments;

import com.google.gson.annotations.SerializedName;
import com.mobandme.ada.Entity;
import com.mobandme.ada.annotations.TableField;

import java.util.List;

public class Moments extends Entity {
    
    /**
     * The JSON key "id" lands in minutesId and column minutes_id, the only field marked unique.
     */
    @SerializedName("id")
    @TableField(name = "minutes_id", datatype = 2, unique = true)
    protected int    minutesId;
    
    @SerializedName("title")
    @TableField(name = "title", datatype = 7)
    protected String    title;
    
    @SerializedName("decade")
    @TableField(name = "decade", datatype = 7)
    protected String    decade;
    
    /**
     * The JSON key and column are "medias", while the field and its accessors use media.
     */
    @SerializedName("medias")
    @TableField(name = "medias", datatype = 10)
    private List<MomentsMedia> media;
    
    @SerializedName("floating_images")
    @TableField(name = "floating_images", datatype = 10)
    private List<FloatingImages> floatingImages;
    
    public int getMinutesId() {
        return minutesId;
    }
    
    public void setMinutesId(int minutesId) {
        this.minutesId = minutesId;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public String getDecade() {
        return decade;
    }
    
    public void setDecade(String decade) {
        this.decade = decade;
    }
    
    public List<MomentsMedia> getMedia() {
        return media;
    }
    
    public void setMedia(List<MomentsMedia> media) {
        this.media = media;
    }

    public List<FloatingImages> getFloatingImages() {
        return floatingImages;
    }

    public void setFloatingImages(List<FloatingImages> floatingImages) {
        this.floatingImages = floatingImages;
    }
}
