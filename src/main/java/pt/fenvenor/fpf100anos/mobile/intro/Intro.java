/*
 * Data entity for the intro content, mapped from JSON through Gson field names and to a local
 * table through ada column annotations, with a nested IntroMobile holding the mobile image.
 */
package pt.fenvenor.fpf100anos.mobile.intro;

import com.google.gson.annotations.SerializedName;
import com.mobandme.ada.Entity;
import com.mobandme.ada.annotations.TableField;

public class Intro extends Entity {

    /**
     * The JSON "id" is stored in the unique minutes_id column, so one row is kept per id.
     */
    @SerializedName("id")
    @TableField(name = "minutes_id", datatype = 2, unique = true)
    protected int minutesId;

    @SerializedName("title")
    @TableField(name = "title", datatype = 7)
    protected String title;

    @SerializedName("description")
    @TableField(name = "description", datatype = 7)
    protected String description;

    /**
     * Mobile-specific part of the record, read from the JSON "mobile" object.
     */
    @SerializedName("mobile")
    @TableField(name = "mobile", datatype = 10)
    private IntroMobile mobile;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public IntroMobile getMobile() {
        return mobile;
    }

    public void setMobile(IntroMobile mobile) {
        this.mobile = mobile;
    }
}
