/*
 * Maps the logo opacity seek bar onto the host activity's logo overlay, dividing progress by ten
 * for the alpha, so progress 5 gives 0.5 and progress 10 gives full opacity.
 */
package com.pelreto.extempore.video.filter;

import android.widget.SeekBar;

class OpacityChangeListener implements SeekBar.OnSeekBarChangeListener{
    final LogoPositionFragment logoPositionFragment;

    OpacityChangeListener(LogoPositionFragment logoPositionFragment) {
        this.logoPositionFragment = logoPositionFragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // If the fragment is detached or hosted by another activity, the exception is printed and
        // the alpha stays as it was.
        try {
            VideoFilterActivity filterActivity = (VideoFilterActivity) logoPositionFragment.getActivity();
            filterActivity.logoView.setAlpha(progress / 10f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
