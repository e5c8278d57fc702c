/*
 * A server reply that carries one story alongside the status inherited from ApiResponse, as the
 * delete call uses it. The parcel constructor reads the parent's part, then status, then the
 * nested story, matching writeToParcel step for step.
 */
package com.pelreto.extempore.script.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelreto.extempore.request.ApiResponse;

public class ScriptDetail extends ApiResponse {

    @Expose
    @SerializedName("story")
    private Script story;

    public Script getStory() {
        return story;
    }

    public ScriptDetail() {
    }

    protected ScriptDetail(Parcel in) {
        super(in);
        status = in.readString();
        // Script's class loader lets the nested parcel find Script.CREATOR.
        story = in.readParcelable(Script.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(status);
        dest.writeParcelable(story, flags);
    }

    public static final Parcelable.Creator<ScriptDetail> CREATOR = new ScriptDetailCreator();
}
