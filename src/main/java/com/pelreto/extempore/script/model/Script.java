/*
 * A story as the server sends it, read from JSON through the Gson names on its fields and passed
 * between Android components as a Parcelable. The parcel constructor reads the fields in the same
 * order that writeToParcel writes them, and CREATOR rebuilds instances through ScriptCreator.
 */
package com.pelreto.extempore.script.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Script implements Parcelable {

    @Expose
    @SerializedName("user_id")
    private Integer userId;

    @Expose
    @SerializedName("scriptTitle")
    private String scriptTitle;

    @Expose
    @SerializedName("scriptDescription")
    private String scriptDescription;

    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    /**
     * The delete flow sends this id in its request and uses it as the key for the story's saved
     * preferences.
     */
    @Expose
    @SerializedName("id")
    private Integer id;


    public Script() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected Script(Parcel in) {
        // The two Integer fields go through readValue and writeValue so that a null id or user id
        // survives the round trip, and the four strings use readString. Adding or reordering a
        // field needs the same change here and in writeToParcel, or every later field is read from
        // the wrong place.
        this.userId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.scriptTitle = in.readString();
        this.scriptDescription = in.readString();
        this.updatedAt = in.readString();
        this.createdAt = in.readString();
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public Integer getId() {
        return id;
    }

    public String getScriptDescription() {
        return scriptDescription;
    }

    public String getScriptTitle() {
        return scriptTitle;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    @Override
    public String toString() {
        return "{" +
                "userId=" + userId +
                ", scriptTitle='" + scriptTitle + '\'' +
                ", scriptDescription='" + scriptDescription + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", id=" + id +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.userId);
        dest.writeString(this.scriptTitle);
        dest.writeString(this.scriptDescription);
        dest.writeString(this.updatedAt);
        dest.writeString(this.createdAt);
        dest.writeValue(this.id);
    }

    public static final Parcelable.Creator<Script> CREATOR = new ScriptCreator();
}
