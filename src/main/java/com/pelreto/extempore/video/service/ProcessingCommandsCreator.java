/*
 * Parcelable.Creator for ProcessingCommands: it rebuilds one from a Parcel through the protected
 * constructor and makes typed arrays of a given size.
 */
package com.pelreto.extempore.video.service;

import android.os.Parcel;
import android.os.Parcelable;

final class ProcessingCommandsCreator implements Parcelable.Creator<ProcessingCommands> {
    @Override
    public ProcessingCommands createFromParcel(Parcel source) {
        return new ProcessingCommands(source);
    }

    @Override
    public ProcessingCommands[] newArray(int size) {
        return new ProcessingCommands[size];
    }
}
