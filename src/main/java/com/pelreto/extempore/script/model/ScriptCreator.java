/*
 * Rebuilds Script objects from a parcel through Script's parcel constructor and makes typed arrays
 * for the Parcelable framework.
 */
package com.pelreto.extempore.script.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ScriptCreator implements Parcelable.Creator<Script> {
    @Override
    public Script createFromParcel(Parcel source) {
        return new Script(source);
    }

    @Override
    public Script[] newArray(int size) {
        return new Script[size];
    }
}
