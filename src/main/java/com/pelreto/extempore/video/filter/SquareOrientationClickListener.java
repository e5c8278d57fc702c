/*
 * Selects orientation 2 in VideoOrientationFragment, which shows only the square marker and
 * reports 2 to the host listener.
 */
package com.pelreto.extempore.video.filter;

import android.view.View;

class SquareOrientationClickListener implements View.OnClickListener {

    final VideoOrientationFragment fragment;

    SquareOrientationClickListener(VideoOrientationFragment videoOrientationFragment) {
        this.fragment = videoOrientationFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.selectOrientation(2);
    }
}
