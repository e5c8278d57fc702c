/*
 * Plain Gson holder for a full name, a profession and a company name, with getters and setters. It
 * has no Realm storage and no defaults, so any key missing from the JSON leaves its field null.
 */
package com.pelreto.extempore.profile.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileSummary {

    /**
     * Uses the same JSON key names as the matching fields in UserProfile.
     */
    @SerializedName("fullName")
    @Expose
    private String fullName;

    @SerializedName("profession")
    @Expose
    private String profession;

    @SerializedName("companyName")
    @Expose
    private String companyName;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

}
