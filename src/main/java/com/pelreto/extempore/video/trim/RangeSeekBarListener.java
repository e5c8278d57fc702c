/*
 * Adapts range seek bar callbacks to the trimmer. Thumb updates go to onSelectRange with the thumb
 * index and value, and touching a thumb pauses playback. Move and release events do nothing.
 */
package com.pelreto.extempore.video.trim;

import com.pelreto.extempore.video.trim.listener.RangeChangeListener;
import com.pelreto.extempore.video.trim.view.RangeSeekBarView;

class RangeSeekBarListener implements RangeChangeListener {
    final K4LVideoTrimmer trimmer;

    RangeSeekBarListener(K4LVideoTrimmer trimmer) {
        this.trimmer = trimmer;
    }

    @Override
    public void onRangeUpdated(RangeSeekBarView rangeSeekBarView, int thumbIndex,
                               float thumbValue) {
        // Only the index and value are passed on; the bar itself is not.
        trimmer.onSelectRange(thumbIndex, thumbValue);
    }

    @Override
    public void onRangeTouchDown(RangeSeekBarView rangeSeekBarView,
                                 int thumbIndex, float thumbValue) {
        // Pausing on touch-down stops playback while a thumb is dragged to a new start or end.
        trimmer.pausePlayback();
    }

    @Override
    public void onRangeTouchMove(RangeSeekBarView rangeSeekBarView, int thumbIndex, float thumbValue) {

    }

    @Override
    public void onRangeTouchUp(RangeSeekBarView rangeSeekBarView, int thumbIndex, float thumbValue) {

    }
}
