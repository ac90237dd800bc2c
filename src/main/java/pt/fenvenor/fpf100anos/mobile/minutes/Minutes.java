/*
 * One entry of the minutes feed, filled by Gson from the JSON keys given in each @SerializedName
 * and mapped to table columns through @TableField. MinutesActivity parses the response's minutes
 * array into an array of these. Both adapters read the title, date and media object to build a row
 * or page, and their click handlers take the video url from the media object.
 */
package pt.fenvenor.fpf100anos.mobile.minutes;

import com.google.gson.annotations.SerializedName;
import com.mobandme.ada.Entity;
import com.mobandme.ada.annotations.TableField;

public class Minutes extends Entity {

    /**
     * Read from the JSON key "id" but stored in the minutes_id column, which is declared unique.
     */
    @TableField(name = "minutes_id", datatype = 2, unique = true)
    @SerializedName("id")
    protected int minutesId;
    
    @SerializedName("title")
    @TableField(name = "title", datatype = 7)
    protected String title;
    
    /**
     * Kept as the string the feed sends. A null or empty date hides the date view in a row or
     * page.
     */
    @SerializedName("date")
    @TableField(name = "date", datatype = 7)
    protected String date;
    
    /**
     * Null for an entry without a "mobile" object: its row then shows no image and opens the
     * video screen with no url.
     */
    @SerializedName("mobile")
    @TableField(name = "mobile", datatype = 13)
    private MinutesMedia image;
    

    public int getMinutesId()
    {
        return minutesId;
    }

    public void setMinutesId(int minutesId)
    {
        this.minutesId = minutesId;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getDate()
    {
        return date;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public MinutesMedia getImage()
    {
        return image;
    }

    public void setImage(MinutesMedia image)
    {
        this.image = image;
    }

}
