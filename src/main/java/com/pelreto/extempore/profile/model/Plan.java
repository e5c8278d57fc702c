/*
 * Plan data that Gson fills from JSON, Realm stores and Android passes in a Parcel. The
 * no-argument constructor sets an empty icon, a default PlanDetails and an empty feature list.
 * PlanCreator calls the Parcel constructor, which reads the fields back in the exact order
 * writeToParcel writes them. The nested PlanDetails goes into the Parcel as its own Parcelable, so
 * the write and read orders of both classes must stay matched.
 */
package com.pelreto.extempore.profile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;

public class Plan extends RealmObject implements Parcelable {

    @SerializedName("planName")
    @Expose
    private String planName;

    @SerializedName("planDescription")
    @Expose
    private String planDescription;

    @SerializedName("PlanURL")
    @Expose
    private String planUrl;

    @SerializedName("Price")
    @Expose
    private String price;

    @SerializedName("icon")
    @Expose
    private String icon;

    @SerializedName("planDetails")
    @Expose
    private PlanDetails planDetails;


    @SerializedName("planFeatures")
    @Expose
    private List<String> planFeatures;

    public Plan() {
        setIcon("");
        setPlanDetails(new PlanDetails());
        planFeatures = new ArrayList<>();
    }

    /**
     * Sets the same defaults as the public constructor, then overwrites each one from the Parcel.
     * The reads must follow writeToParcel's order (name, description, URL, price, icon, details,
     * features), or values land in the wrong fields.
     */
    protected Plan(Parcel in) {
        setIcon("");
        setPlanDetails(new PlanDetails());
        planFeatures = new ArrayList<>();
        setPlanName(in.readString());
        setPlanDescription(in.readString());
        setPlanUrl(in.readString());
        setPrice(in.readString());
        setIcon(in.readString());
        // Passes PlanDetails' class loader so that readParcelable can find its CREATOR.
        setPlanDetails(in.readParcelable(PlanDetails.class.getClassLoader()));
        // Replaces the default list with the one that writeStringList wrote last.
        planFeatures = in.createStringArrayList();
    }

    /**
     * @return The planName
     */
    public String getPlanName() {
        return planName;
    }

    /**
     * @param planName The planName
     */
    public void setPlanName(String planName) {
        this.planName = planName;
    }

    /**
     * @return The planDescription
     */
    public String getPlanDescription() {
        return planDescription;
    }

    /**
     * @param planDescription The planDescription
     */
    public void setPlanDescription(String planDescription) {
        this.planDescription = planDescription;
    }

    /**
     * @return The planUrl
     */
    public String getPlanUrl() {
        return planUrl;
    }

    /**
     * @param planUrl The PlanURL
     */
    public void setPlanUrl(String planUrl) {
        this.planUrl = planUrl;
    }

    /**
     * @return The price
     */
    public String getPrice() {
        return price;
    }

    /**
     * @param price The Price
     */
    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * @return The icon
     */
    public String getIcon() {
        return icon;
    }

    /**
     * @param icon The icon
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * @return The planDetails
     */
    public PlanDetails getPlanDetails() {
        return planDetails;
    }

    /**
     * @param planDetails The planDetails
     */
    public void setPlanDetails(PlanDetails planDetails) {
        this.planDetails = planDetails;
    }

    /**
     * Returns the held list, so callers who change it change this plan's features; there is no
     * setter for this field.
     */
    public List<String> getPlanFeatures() {
        return planFeatures;
    }

    /**
     * Needed by Parcelable; PlanCreator hands each Parcel to the protected constructor.
     */
    public static final Parcelable.Creator<Plan> CREATOR = new PlanCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getPlanName());
        dest.writeString(getPlanDescription());
        dest.writeString(getPlanUrl());
        dest.writeString(getPrice());
        dest.writeString(getIcon());
        dest.writeParcelable(getPlanDetails(), flags);
        // Written last, to match the createStringArrayList call that reads last.
        dest.writeStringList(planFeatures);
    }
}
