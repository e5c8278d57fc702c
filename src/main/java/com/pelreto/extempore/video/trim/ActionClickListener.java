/*
 * Sends each click on the view it is set on to the trimmer's togglePlayback.
 */
package com.pelreto.extempore.video.trim;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final K4LVideoTrimmer trimmer;

    ActionClickListener(K4LVideoTrimmer trimmer) {
        this.trimmer = trimmer;
    }

    @Override
    public void onClick(View v) {
        trimmer.togglePlayback();
    }
}
