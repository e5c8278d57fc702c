/*
 * A user's profile record, filled by Gson from the profile object that ProfileHolder wraps and
 * stored by Realm. The constructor sets client mode 0, empty strings for name, email, company and
 * profession, and new VideoServices and SocialLogins objects. So a missing JSON key leaves a
 * non-null default. Those nested objects apply their own defaults in turn, down to the empty
 * SocialAccount strings.
 */
package com.pelreto.extempore.profile.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

@SuppressWarnings("PMD")
public class UserProfile extends RealmObject {

    /**
     * Read from the JSON key client_mode. The field is boxed, so an explicit null in the JSON
     * replaces the default of 0.
     */
    @SerializedName("client_mode")
    @Expose
    private Integer clientMode;

    /**
     * fullName, companyName and profession use the same JSON keys as ProfileSummary.
     */
    @SerializedName("fullName")
    @Expose
    private String fullName;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("companyName")
    @Expose
    private String companyName;

    @SerializedName("profession")
    @Expose
    private String profession;

    @SerializedName("videoApi")
    @Expose
    private VideoServices videoApi;

    @SerializedName("socialApi")
    @Expose
    private SocialLogins socialApi;

    public UserProfile() {
        setClientMode(0);
        setFullName("");
        setEmail("");
        setCompanyName("");
        setProfession("");
        setVideoApi(new VideoServices());
        setSocialApi(new SocialLogins());
    }

    /**
     * @return The clientMode
     */
    public Integer getClientMode() {
        return clientMode;
    }

    /**
     * @param clientMode The client_mode
     */
    public void setClientMode(Integer clientMode) {
        this.clientMode = clientMode;
    }

    /**
     * @return The fullName
     */
    public String getFullName() {
        return fullName;
    }

    /**
     * @param fullName The fullName
     */
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /**
     * @return The email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @param email The email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @return The companyName
     */
    public String getCompanyName() {
        return companyName;
    }

    /**
     * @param companyName The companyName
     */
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * @return The profession
     */
    public String getProfession() {
        return profession;
    }

    /**
     * @param profession The profession
     */
    public void setProfession(String profession) {
        this.profession = profession;
    }

    /**
     * @param videoApi The videoApi
     */
    public void setVideoApi(VideoServices videoApi) {
        // The only write path for videoApi; this class gives no getter for it.
        this.videoApi = videoApi;
    }

    /**
     * @return The socialApi
     */
    public SocialLogins getSocialApi() {
        // Returns the stored SocialLogins object itself, so changing its accounts changes this
        // profile.
        return socialApi;
    }

    /**
     * @param socialApi The socialApi
     */
    public void setSocialApi(SocialLogins socialApi) {
        this.socialApi = socialApi;
    }

}
