/*
 * Rebuilds ScriptDetail objects from a parcel through its protected constructor and makes typed
 * arrays for the Parcelable framework.
 */
package com.pelreto.extempore.script.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ScriptDetailCreator implements Parcelable.Creator<ScriptDetail> {
    @Override
    public ScriptDetail createFromParcel(Parcel source) {
        return new ScriptDetail(source);
    }

    @Override
    public ScriptDetail[] newArray(int size) {
        return new ScriptDetail[size];
    }
}
