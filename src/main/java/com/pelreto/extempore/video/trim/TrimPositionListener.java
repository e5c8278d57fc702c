/*
 * Passes only the current position of a position-change event to the trimmer's
 * onPlayerIndicatorSeekChanged.
 */
package com.pelreto.extempore.video.trim;

import com.pelreto.extempore.video.trim.listener.PositionChangeListener;

class TrimPositionListener implements PositionChangeListener {
    final K4LVideoTrimmer trimmer;

    TrimPositionListener(K4LVideoTrimmer trimmer) {
        this.trimmer = trimmer;
    }

    @Override
    public void onPositionChanged(int currentPosition, int duration,
            float scale) {
        // The duration and scale arguments are not passed on.
        trimmer.onPlayerIndicatorSeekChanged(currentPosition);
    }
}
