/*
 * Parcelable.Creator for PlanDetails. createFromParcel calls the protected Parcel constructor, and
 * newArray allocates an array of the given size filled with nulls.
 */
package com.pelreto.extempore.profile.model;

import android.os.Parcelable;

@SuppressWarnings("PMD")
final class PlanDetailsCreator implements Parcelable.Creator<PlanDetails> {
    @Override
    public PlanDetails createFromParcel(android.os.Parcel source) {
        return new PlanDetails(source);
    }

    @Override
    public PlanDetails[] newArray(int size) {
        return new PlanDetails[size];
    }
}
