/*
 * Forwards the click to the trimmer's cancelTrim, which pauses playback and then reports the
 * cancellation to the trim listener.
 */
package com.pelreto.extempore.video.trim;

import android.view.View;

/**
 * A click leaves the trimmer without trimming.
 */
class CancelClickListener implements View.OnClickListener {
    final K4LVideoTrimmer trimmer;

    CancelClickListener(K4LVideoTrimmer trimmer) {
        this.trimmer = trimmer;
    }

    @Override
    public void onClick(View v) {
        trimmer.cancelTrim();
    }
}
