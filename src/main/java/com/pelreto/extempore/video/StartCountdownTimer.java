/*
 * Counts down before scrolling, showing the seconds left. At the end it clears the text, hides the
 * edit controls and starts the scroll delay timer, which then begins the marquee.
 */
package com.pelreto.extempore.video;

import android.os.CountDownTimer;

class StartCountdownTimer extends CountDownTimer {
    final TelePrompterActivity activity;

    StartCountdownTimer(TelePrompterActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division rounds down, so 2999 ms left shows as 2.
        activity.countDownView.setText(millisUntilFinished / 1000 + "");
    }

    @Override
    public void onFinish() {
        activity.countDownView.setText("");
        activity.hideEditControls();
        activity.scrollDelay.start();
    }
}
