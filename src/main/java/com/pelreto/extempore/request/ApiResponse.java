package com.pelreto.extempore.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Status and message that every backend answer carries; typed responses extend it.
 */
public class ApiResponse implements Parcelable {
    public static final Parcelable.Creator<ApiResponse> CREATOR = new ApiResponseCreator();

    @SerializedName("status")
    @Expose
    protected String status;

    @SerializedName("message")
    @Expose
    protected String message;

    public ApiResponse() {
    }

    /**
     * Reads in the same order writeToParcel writes: status, then message.
     */
    protected ApiResponse(Parcel in) {
        status = in.readString();
        message = in.readString();
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(message);
    }
}
