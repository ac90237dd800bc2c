/*
 * Holds one media record as plain strings: a type id, a full URL and one value for each density
 * name from ldpi to xxxhdpi. Each field uses the same name in its @TableField and its
 * @SerializedName, so the key Gson reads from JSON matches the column the Ada Entity base stores
 * it under. Renaming one annotation without the other breaks that match.
 */
package pt.fenvenor.fpf100anos.mobile.moments;

import com.google.gson.annotations.SerializedName;
import com.mobandme.ada.Entity;
import com.mobandme.ada.annotations.TableField;

public class MomentsMobileMedia extends  Entity {

    @TableField(name = "mediaType_id", datatype = 7)
    @SerializedName("mediaType_id")
    protected String mediaTypeId;

    @TableField(name = "full_url", datatype = 7)
    @SerializedName("full_url")
    protected String fullUrl;

    @TableField(name = "ldpi", datatype = 7)
    @SerializedName("ldpi")
    protected String ldpi;

    @TableField(name = "mdpi", datatype = 7)
    @SerializedName("mdpi")
    protected String mdpi;

    @TableField(name = "hdpi", datatype = 7)
    @SerializedName("hdpi")
    protected String hdpi;

    @TableField(name = "xhdpi", datatype = 7)
    @SerializedName("xhdpi")
    protected String xhdpi;

    @TableField(name = "xxhdpi", datatype = 7)
    @SerializedName("xxhdpi")
    protected String xxhdpi;

    @TableField(name = "xxxhdpi", datatype = 7)
    @SerializedName("xxxhdpi")
    protected String xxxhdpi;

    /**
     * Gson and the Entity base can both create an instance through this no-argument constructor
     * and then fill its fields.
     */
    public MomentsMobileMedia() {
        // empty
    }

    // getters and setters

    public String getMediaTypeId() {
        // Every accessor reads or writes its field directly, with no checks or defaults, so a
        // missing JSON key leaves the field null.
        return mediaTypeId;
    }

    public void setMediaTypeId(String mediaTypeId) {
        this.mediaTypeId = mediaTypeId;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }

    public String getLdpi() {
        return ldpi;
    }

    public void setLdpi(String ldpi) {
        this.ldpi = ldpi;
    }

    public String getMdpi() {
        return mdpi;
    }

    public void setMdpi(String mdpi) {
        this.mdpi = mdpi;
    }

    public String getHdpi() {
        return hdpi;
    }

    public void setHdpi(String hdpi) {
        this.hdpi = hdpi;
    }

    public String getXhdpi() {
        return xhdpi;
    }

    public void setXhdpi(String xhdpi) {
        this.xhdpi = xhdpi;
    }

    public String getXxhdpi() {
        return xxhdpi;
    }

    public void setXxhdpi(String xxhdpi) {
        this.xxhdpi = xxhdpi;
    }

    public String getXxxhdpi() {
        return xxxhdpi;
    }

    public void setXxxhdpi(String xxxhdpi) {
        this.xxxhdpi = xxxhdpi;
    }
}
