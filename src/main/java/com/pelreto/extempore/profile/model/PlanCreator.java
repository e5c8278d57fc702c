/*
 * Parcelable.Creator for Plan that rebuilds a Plan through its Parcel constructor and allocates
 * Plan arrays of the requested size.
 */
package com.pelreto.extempore.profile.model;

import android.os.Parcelable;

@SuppressWarnings("PMD")
final class PlanCreator implements Parcelable.Creator<Plan> {
    @Override
    public Plan createFromParcel(android.os.Parcel source) {
        return new Plan(source);
    }

    @Override
    public Plan[] newArray(int size) {
        return new Plan[size];
    }
}
