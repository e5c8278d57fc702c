/*
 * Sends each click on the view it is set on to the trimmer's confirmTrim.
 */
package com.pelreto.extempore.video.trim;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final K4LVideoTrimmer trimmer;

    ConfirmClickListener(K4LVideoTrimmer trimmer) {
        this.trimmer = trimmer;
    }

    @Override
    public void onClick(View v) {
        trimmer.confirmTrim();
    }
}
