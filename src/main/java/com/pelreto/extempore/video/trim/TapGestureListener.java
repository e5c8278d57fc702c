/*
 * Turns a confirmed single tap, one not followed by a second tap, into the trimmer's
 * toggleControls.
 */
package com.pelreto.extempore.video.trim;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
    final K4LVideoTrimmer trimmer;

    TapGestureListener(K4LVideoTrimmer trimmer) {
        this.trimmer = trimmer;
    }


    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        trimmer.toggleControls();
        // Returning true marks the tap as handled.
        return true;
    }
}
