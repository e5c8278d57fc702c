package com.pelreto.extempore.video;

import android.view.View;

class StartClickListener implements View.OnClickListener {
    final TelePrompterActivity activity;

    StartClickListener(TelePrompterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Scrolling is set before the countdown starts. The footer hides and the pause button
        // appears.
        activity.scrolling = true;
        activity.countDownView.setVisibility(View.VISIBLE);
        activity.startCountdown.start();
        activity.footerLayout.setVisibility(View.GONE);
        activity.stopScrollButton.setVisibility(View.VISIBLE);
    }
}
