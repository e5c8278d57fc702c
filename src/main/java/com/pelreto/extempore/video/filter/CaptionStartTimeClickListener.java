/*
 * Opens the caption duration list from second zero with request code 1013, which
 * TextCaptionFragment.onActivityResult treats as the start time.
 */
package com.pelreto.extempore.video.filter;

import android.view.View;

class CaptionStartTimeClickListener implements View.OnClickListener {

    final TextCaptionFragment fragment;

    CaptionStartTimeClickListener(TextCaptionFragment textCaptionFragment) {
        this.fragment = textCaptionFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openDurationSelector(0, 1013);
    }
}
