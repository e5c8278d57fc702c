/*
 * Feature flags and numeric limits of a plan, filled by Gson, stored by Realm and passed in a
 * Parcel inside Plan. Both constructors first set every flag to false, every limit to 0 and
 * version to 1. So a JSON key that is absent leaves its default, while a key that holds null sets
 * the field to null. writeToParcel writes the nineteen boxed fields with writeValue in one fixed
 * order, and the Parcel constructor, called by PlanDetailsCreator, reads them back in that same
 * order. version is not written to the Parcel.
 */
package com.pelreto.extempore.profile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

@SuppressWarnings("PMD")
public class PlanDetails extends RealmObject implements Parcelable {

    @Expose
    private Boolean enabled;
    @SerializedName("isShare")
    @Expose
    private Boolean share;
    @SerializedName("addWaterMark")
    @Expose
    private Boolean addWatermark;
    /**
     * Reading accepts either spelling of the key, and writing always uses the value name
     * isBackgroundChangeable.
     */
    @SerializedName(value = "isBackgroundChangeable", alternate = "isBacgroundChangeable")
    @Expose
    private Boolean backgroundChangeable;
    @SerializedName("isExportable")
    @Expose
    private Boolean exportable;
    @SerializedName("isMusicAddable")
    @Expose
    private Boolean musicAddable;
    @SerializedName("isLogo")
    @Expose
    private Boolean logo;
    @SerializedName("scriptLimits")
    @Expose
    private Integer scriptLimits;
    @SerializedName("videoLimits")
    @Expose
    private Integer videoLimits;
    @SerializedName("size")
    @Expose
    private Integer size;
    /**
     * The JSON key is numberofTakes, with a lower-case o, unlike the field name.
     */
    @SerializedName("numberofTakes")
    @Expose
    private Integer numberOfTakes;
    @SerializedName("videoLength")
    @Expose
    private Integer videoLength;
    @SerializedName("isAdvancedediting")
    @Expose
    private Boolean advancedEditing;
    @SerializedName("isTeleprompter")
    @Expose
    private Boolean teleprompter;
    @SerializedName("isOrientation")
    @Expose
    private Boolean orientation;
    @SerializedName("isLowerThird")
    @Expose
    private Boolean lowerThird;
    @SerializedName("isCommercial")
    @Expose
    private Boolean commercial;
    @SerializedName("maxlowerThirdCount")
    @Expose
    private Integer maxLowerThirdCount;
    @SerializedName("isStyling")
    @Expose
    private Boolean styling;


    /**
     * Both constructors set this to 1 and it is never read from or written to a Parcel, so a copy
     * rebuilt from a Parcel always has version 1, whatever the sender held.
     */
    public int version;

    /**
     * Sets boxed defaults so that a fresh object's getters return false or 0 instead of null,
     * until Gson or a setter replaces a value.
     */
    public PlanDetails() {
        setVersion(1);

        setEnabled(false);
        setShare(false);
        setAddWatermark(false);
        setBackgroundChangeable(false);
        setExportable(false);
        setMusicAddable(false);
        setLogo(false);
        setScriptLimits(0);
        setVideoLimits(0);
        setSize(0);
        setNumberOfTakes(0);
        setVideoLength(0);
        setAdvancedEditing(false);
        setTeleprompter(false);
        setOrientation(false);
        setLowerThird(false);
        setCommercial(false);
        setStyling(false);
        setMaxLowerThirdCount(0);
    }

    /**
     * Repeats the public constructor's defaults, then replaces each one from the Parcel. Because
     * writeValue records null as its own type, a field that was null on the sending side arrives
     * as null, not as false or 0.
     */
    protected PlanDetails(Parcel in) {
        setVersion(1);

        setEnabled(false);
        setShare(false);
        setAddWatermark(false);
        setBackgroundChangeable(false);
        setExportable(false);
        setMusicAddable(false);
        setLogo(false);
        setScriptLimits(0);
        setVideoLimits(0);
        setSize(0);
        setNumberOfTakes(0);
        setVideoLength(0);
        setAdvancedEditing(false);
        setTeleprompter(false);
        setOrientation(false);
        setLowerThird(false);
        setCommercial(false);
        setStyling(false);
        setMaxLowerThirdCount(0);

        // These reads must follow writeToParcel exactly, since inserting or reordering one field
        // shifts every later value. For example, reading scriptLimits one slot early would cast
        // logo's Boolean to Integer and throw ClassCastException.
        setEnabled((Boolean) in.readValue(Boolean.class.getClassLoader()));
        setShare((Boolean) in.readValue(Boolean.class.getClassLoader()));
        setAddWatermark((Boolean) in.readValue(Boolean.class.getClassLoader()));
        setBackgroundChangeable((Boolean) in.readValue(Boolean.class.getClassLoader()));
        setExportable((Boolean) in.readValue(Boolean.class.getClassLoader()));
        setMusicAddable((Boolean) in.readValue(Boolean.class.getClassLoader()));
        setLogo((Boolean) in.readValue(Boolean.class.getClassLoader()));
        setScriptLimits((Integer) in.readValue(Integer.class.getClassLoader()));
        setVideoLimits((Integer) in.readValue(Integer.class.getClassLoader()));
        setSize((Integer) in.readValue(Integer.class.getClassLoader()));
        setNumberOfTakes((Integer) in.readValue(Integer.class.getClassLoader()));
        setVideoLength((Integer) in.readValue(Integer.class.getClassLoader()));
        setAdvancedEditing((Boolean) in.readValue(Boolean.class.getClassLoader()));
        setTeleprompter((Boolean) in.readValue(Boolean.class.getClassLoader()));
        setOrientation((Boolean) in.readValue(Boolean.class.getClassLoader()));
        setLowerThird((Boolean) in.readValue(Boolean.class.getClassLoader()));
        setCommercial((Boolean) in.readValue(Boolean.class.getClassLoader()));
        setMaxLowerThirdCount((Integer) in.readValue(Integer.class.getClassLoader()));
        // Last read. The Parcel cursor must end just after the nineteenth value, because Plan
        // reads its feature list straight after this nested object.
        setStyling((Boolean) in.readValue(Boolean.class.getClassLoader()));


    }

    /**
     * @return The enabled
     */
    public Boolean getEnabled() {
        // Returns a boxed value that can be null, so unboxing it to boolean throws
        // NullPointerException. For example, JSON with no enabled key keeps false, while
        // "enabled": null stores null.
        return enabled;
    }

    /**
     * @param enabled The enabled
     */
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @return The share
     */
    public Boolean getShare() {
        return share;
    }

    /**
     * @param share The isShare
     */
    public void setShare(Boolean share) {
        this.share = share;
    }

    /**
     * @return The addWatermark
     */
    public Boolean getAddWatermark() {
        return addWatermark;
    }

    /**
     * @param addWatermark The addWaterMark
     */
    public void setAddWatermark(Boolean addWatermark) {
        this.addWatermark = addWatermark;
    }

    /**
     * @return The backgroundChangeable
     */
    public Boolean getBackgroundChangeable() {
        return backgroundChangeable;
    }

    /**
     * @param backgroundChangeable The isBacgroundChangeable
     */
    public void setBackgroundChangeable(Boolean backgroundChangeable) {
        this.backgroundChangeable = backgroundChangeable;
    }

    /**
     * @return The exportable
     */
    public Boolean getExportable() {
        return exportable;
    }

    /**
     * @param exportable The isExportable
     */
    public void setExportable(Boolean exportable) {
        this.exportable = exportable;
    }

    /**
     * @return The musicAddable
     */
    public Boolean getMusicAddable() {
        return musicAddable;
    }

    /**
     * @param musicAddable The isMusicAddable
     */
    public void setMusicAddable(Boolean musicAddable) {
        this.musicAddable = musicAddable;
    }

    /**
     * @return The logo
     */
    public Boolean getLogo() {
        return logo;
    }

    /**
     * @param logo The isLogo
     */
    public void setLogo(Boolean logo) {
        this.logo = logo;
    }

    /**
     * @return The scriptLimits
     */
    public Integer getScriptLimits() {
        // Same null rule as the flags: 0 by default, but null if Gson or the Parcel supplied null.
        return scriptLimits;
    }

    /**
     * @param scriptLimits The scriptLimits
     */
    public void setScriptLimits(Integer scriptLimits) {
        this.scriptLimits = scriptLimits;
    }

    /**
     * @return The videoLimits
     */
    public Integer getVideoLimits() {
        return videoLimits;
    }

    /**
     * @param videoLimits The videoLimits
     */
    public void setVideoLimits(Integer videoLimits) {
        this.videoLimits = videoLimits;
    }

    /**
     * @return The size
     */
    public Integer getSize() {
        return size;
    }

    /**
     * @param size The size
     */
    public void setSize(Integer size) {
        this.size = size;
    }

    /**
     * @return The numberOfTakes
     */
    public Integer getNumberOfTakes() {
        return numberOfTakes;
    }

    /**
     * @param numberOfTakes The numberofTakes
     */
    public void setNumberOfTakes(Integer numberOfTakes) {
        this.numberOfTakes = numberOfTakes;
    }

    /**
     * @return The videoLength
     */
    public Integer getVideoLength() {
        return videoLength;
    }

    /**
     * @param videoLength The videoLength
     */
    public void setVideoLength(Integer videoLength) {
        this.videoLength = videoLength;
    }

    /**
     * @return The advancedEditing
     */
    public Boolean getAdvancedEditing() {
        return advancedEditing;
    }

    /**
     * @param advancedEditing The isAdvancedediting
     */
    public void setAdvancedEditing(Boolean advancedEditing) {
        this.advancedEditing = advancedEditing;
    }

    /**
     * @return The teleprompter
     */
    public Boolean getTeleprompter() {
        return teleprompter;
    }

    /**
     * @param teleprompter The isTeleprompter
     */
    public void setTeleprompter(Boolean teleprompter) {
        this.teleprompter = teleprompter;
    }

    /**
     * @return The orientation
     */
    public Boolean getOrientation() {
        return orientation;
    }

    /**
     * @param orientation The isOrientation
     */
    public void setOrientation(Boolean orientation) {
        this.orientation = orientation;
    }

    /**
     * @return The lowerThird
     */
    public Boolean getLowerThird() {
        return lowerThird;
    }

    /**
     * @param lowerThird The isLowerThird
     */
    public void setLowerThird(Boolean lowerThird) {
        this.lowerThird = lowerThird;
    }

    /**
     * @return The commercial
     */
    public Boolean getCommercial() {
        return commercial;
    }

    /**
     * @param commercial The isCommercial
     */
    public void setCommercial(Boolean commercial) {
        this.commercial = commercial;
    }

    /**
     * @return The maxLowerThirdCount
     */
    public Integer getMaxLowerThirdCount() {
        return maxLowerThirdCount;
    }

    /**
     * @param maxLowerThirdCount The maxlowerThirdCount
     */
    public void setMaxLowerThirdCount(Integer maxLowerThirdCount) {
        this.maxLowerThirdCount = maxLowerThirdCount;
    }

    /**
     * @return The styling
     */
    public Boolean getStyling() {
        return styling;
    }

    /**
     * @param styling The isStyling
     */
    public void setStyling(Boolean styling) {
        this.styling = styling;
    }


    /**
     * There is no matching getter; the version field itself is public.
     */
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Parcelable entry point that Plan's readParcelable finds through the class loader;
     * PlanDetailsCreator builds each instance through the Parcel constructor.
     */
    public static final Parcelable.Creator<PlanDetails> CREATOR = new PlanDetailsCreator();


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type and allows null. The order of these writes is
        // the contract that the Parcel constructor reads against.
        dest.writeValue(getEnabled());
        dest.writeValue(getShare());
        dest.writeValue(getAddWatermark());
        dest.writeValue(getBackgroundChangeable());
        dest.writeValue(getExportable());
        dest.writeValue(getMusicAddable());
        dest.writeValue(getLogo());
        dest.writeValue(getScriptLimits());
        dest.writeValue(getVideoLimits());
        dest.writeValue(getSize());
        dest.writeValue(getNumberOfTakes());
        dest.writeValue(getVideoLength());
        dest.writeValue(getAdvancedEditing());
        dest.writeValue(getTeleprompter());
        dest.writeValue(getOrientation());
        dest.writeValue(getLowerThird());
        dest.writeValue(getCommercial());
        dest.writeValue(getMaxLowerThirdCount());
        // Written last; a new field has to be appended after it and read at the same position in
        // the Parcel constructor.
        dest.writeValue(getStyling());
    }


}
