/*
 * Media nested under an entry's "mobile" key. It holds the video url that both click handlers pass
 * to MinutesVideoActivity, a background string, and a placeholder whose per-density image links
 * the adapters' getLink chooses between. Gson fills the fields through the @SerializedName keys,
 * and the @TableField names give each field's column.
 */
package pt.fenvenor.fpf100anos.mobile.minutes;

import com.google.gson.annotations.SerializedName;
import com.mobandme.ada.Entity;
import com.mobandme.ada.annotations.TableField;
import pt.fenvenor.fpf100anos.mobile.moments.MomentsMobileMedia;

public class MinutesMedia extends Entity {

    @TableField(name = "minutes_media_id", datatype = 2, unique = true)
    @SerializedName("id")
    protected int minutesMediaId;
    
    @SerializedName("video_url")
    @TableField(name = "video_url", datatype = 7)
    protected String videoUrl;
    
    @SerializedName("background")
    @TableField(name = "background", datatype = 7)
    protected String background;
    
    /**
     * Read from "placeholder" but stored as video_placeholder. The adapters hand it to getLink
     * without a null check, so every media object in the feed needs a placeholder.
     */
    @SerializedName("placeholder")
    @TableField(name = "video_placeholder", datatype = 13)
    protected MomentsMobileMedia videoPlaceholder;

    public int getMinutesMediaId()
    {
        return minutesMediaId;
    }

    public void setMinutesMediaId(int minutesMediaId)
    {
        this.minutesMediaId = minutesMediaId;
    }

    public String getBackground()
    {
        return background;
    }

    public void setBackground(String background)
    {
        this.background = background;
    }

    public MomentsMobileMedia getVideoPlaceholder()
    {
        return videoPlaceholder;
    }

    public void setVideoPlaceholder(MomentsMobileMedia videoPlaceholder)
    {
        this.videoPlaceholder = videoPlaceholder;
    }

    public String getVideoUrl()
    {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl)
    {
        this.videoUrl = videoUrl;
    }
}
