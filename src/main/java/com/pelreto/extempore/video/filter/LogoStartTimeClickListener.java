package com.pelreto.extempore.video.filter;

import android.view.View;

/**
 * Opens the duration picker for the start time, offering the whole range from zero.
 */
class LogoStartTimeClickListener implements View.OnClickListener {
    final LogoPositionFragment logoPositionFragment;

    LogoStartTimeClickListener(LogoPositionFragment logoPositionFragment) {
        this.logoPositionFragment = logoPositionFragment;
    }

    @Override
    public void onClick(View view) {
        // Request code 1011 sends the result to the start-time branch of the result handler.
        logoPositionFragment.openDurationPicker(0, 1011);
    }
}
