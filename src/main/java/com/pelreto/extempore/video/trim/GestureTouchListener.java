/*
 * Feeds every touch event on its view into the supplied GestureDetector, which reports recognised
 * gestures to the detector's own listener.
 */
package com.pelreto.extempore.video.trim;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener implements View.OnTouchListener {

    final K4LVideoTrimmer trimmer;
    final GestureDetector detector;

    GestureTouchListener(K4LVideoTrimmer trimmer, GestureDetector detector) {
        this.trimmer = trimmer;
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        // Returning true claims the whole gesture, so the detector keeps receiving the move and up
        // events.
        return true;
    }
}
