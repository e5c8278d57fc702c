package com.pelreto.extempore.request;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Recreates ApiResponse from a Parcel through its Parcel constructor and allocates arrays of it.
 */
final class ApiResponseCreator implements Parcelable.Creator<ApiResponse> {
    @Override
    public ApiResponse createFromParcel(Parcel source) {
        return new ApiResponse(source);
    }

    @Override
    public ApiResponse[] newArray(int size) {
        return new ApiResponse[size];
    }
}
