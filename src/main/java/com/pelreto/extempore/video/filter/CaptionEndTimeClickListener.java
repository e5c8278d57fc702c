package com.pelreto.extempore.video.filter;

import android.view.View;

/**
 * Opens the duration list for the end time, tagged with request code 1014.
 */
class CaptionEndTimeClickListener implements View.OnClickListener {

    final TextCaptionFragment fragment;

    CaptionEndTimeClickListener(TextCaptionFragment textCaptionFragment) {
        this.fragment = textCaptionFragment;
    }

    @Override
    public void onClick(View v) {
        // the end time list starts at the selected start time
        fragment.openDurationSelector(fragment.startDuration, 1014);
    }
}
