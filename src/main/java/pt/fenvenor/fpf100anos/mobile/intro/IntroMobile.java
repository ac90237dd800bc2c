package pt.fenvenor.fpf100anos.mobile.intro;

import com.google.gson.annotations.SerializedName;
import com.mobandme.ada.Entity;
import com.mobandme.ada.annotations.TableField;

/**
 * Holds the "image" object of the intro's "mobile" JSON, stored as a nested entity.
 */
public class IntroMobile extends Entity {
    @SerializedName("image")
    @TableField(name = "image", datatype = 10)
    protected IntroMedia image;

    public IntroMedia getImage() {
        return image;
    }

    public void setImage(IntroMedia image) {
        this.image = image;
    }
}
