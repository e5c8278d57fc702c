/*
 * Selects orientation 1 in VideoOrientationFragment, which shows only the vertical marker and
 * reports 1 to the host listener.
 */
package com.pelreto.extempore.video.filter;

import android.view.View;

class VerticalOrientationClickListener implements View.OnClickListener {

    final VideoOrientationFragment fragment;

    VerticalOrientationClickListener(VideoOrientationFragment videoOrientationFragment) {
        this.fragment = videoOrientationFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.selectOrientation(1);
    }
}
