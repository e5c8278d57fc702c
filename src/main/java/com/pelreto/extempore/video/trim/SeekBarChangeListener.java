/*
 * Relays a SeekBar's events to the trimmer. Every progress change goes to onSeeked along with the
 * fromUser flag, so the trimmer can tell drags from set-by-code updates, and touch start and stop
 * go to onSeekStart and onSeekStopped.
 */
package com.pelreto.extempore.video.trim;

import android.widget.SeekBar;

class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

    final K4LVideoTrimmer trimmer;

    SeekBarChangeListener(K4LVideoTrimmer trimmer) {
        this.trimmer = trimmer;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        trimmer.onSeeked(progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        trimmer.onSeekStart();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        trimmer.onSeekStopped(seekBar);
    }
}
