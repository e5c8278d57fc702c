/*
 * One social login entry with a provider name, provider id and profile image, read through Gson
 * and stored by Realm. The constructor sets all three to empty strings, so a new instance, or JSON
 * that omits a key, gives "" rather than null. SocialLogins creates one of these for each provider
 * it holds.
 */
package com.pelreto.extempore.profile.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

@SuppressWarnings("PMD")
public class SocialAccount extends RealmObject {

    @SerializedName("provider")
    @Expose
    private String provider;
    /**
     * The JSON keys are in snake case (provider_id, profile_img), while the fields are in camel
     * case.
     */
    @SerializedName("provider_id")
    @Expose
    private String providerId;
    @SerializedName("profile_img")
    @Expose
    private String profileImg;

    public SocialAccount() {
        setProfileImg("");
        setProvider("");
        setProviderId("");
    }

    /**
     * @return The provider
     */
    public String getProvider() {
        return provider;
    }

    /**
     * @param provider The provider
     */
    public void setProvider(String provider) {
        this.provider = provider;
    }

    /**
     * @return The providerId
     */
    public String getProviderId() {
        return providerId;
    }

    /**
     *
     * @param providerId
     *     The provider_id
     */
    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    /**
     * @return The profileImg
     */
    public String getProfileImg() {
        return profileImg;
    }

    /**
     * @param profileImg The profile_img
     */
    public void setProfileImg(String profileImg) {
        this.profileImg = profileImg;
    }

}
