/*
 * Carries the login or social sign-up fields sent as the JSON body of an authentication request.
 * Only @Expose fields are written, because ApiClient's Gson excludes the rest, and @SerializedName
 * gives each JSON key. The caller fills it through setters, and there are no getters.
 */
package com.pelreto.extempore.authentication.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthRequest {
    @Expose @SerializedName("email") private String email;
    @Expose @SerializedName("password") private String password;
    /**
     * Starts at false, so an email login that never calls setIsSocial still sends false. String
     * fields left null are omitted from the JSON, because the Gson builder does not serialize
     * nulls.
     */
    @Expose @SerializedName("isSocial") private Boolean isSocial = false;
    @Expose @SerializedName("name") private String name;
    @Expose @SerializedName("provider_id") private String providerId;
    @Expose @SerializedName("profile_img") private String profileImg;
    @Expose @SerializedName("provider") private String provider;

    public void setIsSocial(Boolean isSocial) {
        this.isSocial = isSocial;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setProfileImg(String profileImg) {
        this.profileImg = profileImg;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }
}
