/*
 * Holds one floating image of a moment as both a Gson-mapped JSON object and an ADA table row: the
 * JSON keys "id" and "image" fill the two string fields through their annotations, and the getters
 * and setters pass the values straight through.
 */
package pt.fenvenor.fpf100anos.mobile.moments;

import com.google.gson.annotations.SerializedName;
import com.mobandme.ada.Entity;
import com.mobandme.ada.annotations.TableField;

public class FloatingImages extends Entity {

    @SerializedName("id")
    @TableField(name = "floating_id", datatype = 7)
    protected String    floatingId;

    @SerializedName("image")
    @TableField(name = "image", datatype = 7)
    protected String    image;


    public String getFloatingId() {
        return floatingId;
    }

    public void setFloatingId(String floatingId) {
        this.floatingId = floatingId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
