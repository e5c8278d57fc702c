package com.pelreto.extempore.authentication.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds AuthResponse from a Parcel through its protected constructor and allocates typed arrays
 * of it.
 */
final class AuthResponseCreator implements Parcelable.Creator<AuthResponse> {
    @Override
    public AuthResponse createFromParcel(Parcel source) {
        return new AuthResponse(source);
    }

    @Override
    public AuthResponse[] newArray(int size) {
        return new AuthResponse[size];
    }
}
