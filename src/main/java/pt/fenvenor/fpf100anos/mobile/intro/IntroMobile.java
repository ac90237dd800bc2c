/*
 * Entity wrapping the image of an intro's mobile section, read from the JSON "image" key and
 * stored in the image column, reusing the moments media type.
 */
package pt.fenvenor.fpf100anos.mobile.intro;

import com.google.gson.annotations.SerializedName;
import com.mobandme.ada.Entity;
import com.mobandme.ada.annotations.TableField;
import pt.fenvenor.fpf100anos.mobile.moments.MomentsMobileMedia;

public class IntroMobile extends Entity {
    @SerializedName("image")
    @TableField(name = "image", datatype = 10)
    protected MomentsMobileMedia image;

    public MomentsMobileMedia getImage() {
        return image;
    }

    public void setImage(MomentsMobileMedia image) {
        this.image = image;
    }
}
