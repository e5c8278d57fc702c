/*
 * Holds the token that Gson reads from the "token" key of the authentication response. It can be
 * written to and restored from a Parcel, with the token as its only parcelled value.
 */
package com.pelreto.extempore.authentication.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelreto.extempore.request.ApiResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthResponse extends ApiResponse implements Parcelable {
    /**
     * Android uses this creator to rebuild instances; it calls the protected Parcel constructor.
     */
    public static final Parcelable.Creator<AuthResponse> CREATOR = new AuthResponseCreator();
    @Expose
    @SerializedName("token")
    private String token;

    public AuthResponse() {
    }

    /**
     * Reads one string, matching the single writeString in writeToParcel; reads must stay in the
     * same order as writes.
     */
    protected AuthResponse(Parcel in) {
        token = in.readString();
    }

    //----------------------------------------------------------------------------------------------
    // Parcelable
    //----------------------------------------------------------------------------------------------

    public String getToken() {
        return token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
    }
}
