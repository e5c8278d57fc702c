/*
 * Realm-stored pair of SocialAccount entries, mapped from the JSON keys google and facebook. The
 * constructor creates an empty SocialAccount for each, so both getters return non-null until a
 * setter or a JSON null replaces them. UserProfile creates one of these as its socialApi.
 */
package com.pelreto.extempore.profile.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

@SuppressWarnings("PMD")
public class SocialLogins extends RealmObject {

    @SerializedName("google")
    @Expose
    private SocialAccount google;
    @SerializedName("facebook")
    @Expose
    private SocialAccount facebook;

    public SocialLogins() {
        setGoogle(new SocialAccount());
        setFacebook(new SocialAccount());
    }

    /**
     * @return The google
     */
    public SocialAccount getGoogle() {
        return google;
    }

    /**
     * @param google The google
     */
    public void setGoogle(SocialAccount google) {
        this.google = google;
    }

    /**
     * @return The facebook
     */
    public SocialAccount getFacebook() {
        return facebook;
    }

    /**
     * @param facebook The facebook
     */
    public void setFacebook(SocialAccount facebook) {
        this.facebook = facebook;
    }

}
