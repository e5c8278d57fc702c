/*
 * On a tap, opens the duration picker for the logo end time, passing the current start time and
 * request code 1012, which the fragment's result handler applies to the end time.
 */
package com.pelreto.extempore.video.filter;

import android.view.View;

class LogoEndTimeClickListener implements View.OnClickListener {
    final LogoPositionFragment logoPositionFragment;

    LogoEndTimeClickListener(LogoPositionFragment logoPositionFragment) {
        this.logoPositionFragment = logoPositionFragment;
    }

    @Override
    public void onClick(View view) {
        logoPositionFragment.openDurationPicker(logoPositionFragment.startDuration, 1012);
    }
}
