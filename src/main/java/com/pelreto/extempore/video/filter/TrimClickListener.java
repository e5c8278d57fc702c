/*
 * Passes a tap on the trim control to the orientation fragment's host, through
 * OnVideoOrientationListener.onTrimClicked on the fragment's listener.
 */
package com.pelreto.extempore.video.filter;

import android.view.View;

class TrimClickListener implements View.OnClickListener {

    final VideoOrientationFragment fragment;

    TrimClickListener(VideoOrientationFragment videoOrientationFragment) {
        this.fragment = videoOrientationFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.onTrimClicked();
    }
}
