/*
 * Selects orientation 3 in VideoOrientationFragment, which shows only the horizontal marker and
 * reports 3 to the host's listener.
 */
package com.pelreto.extempore.video.filter;

import android.view.View;

class HorizontalOrientationClickListener implements View.OnClickListener {

    final VideoOrientationFragment fragment;

    HorizontalOrientationClickListener(VideoOrientationFragment videoOrientationFragment) {
        this.fragment = videoOrientationFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.selectOrientation(3);
    }
}
