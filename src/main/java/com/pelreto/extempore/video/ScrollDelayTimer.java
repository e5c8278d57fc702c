/*
 * A delay timer that does nothing on each tick and starts the active script view's marquee when it
 * ends. StartCountdownTimer starts it, and a play/pause tap cancels it.
 */
package com.pelreto.extempore.video;

import android.os.CountDownTimer;

class ScrollDelayTimer extends CountDownTimer {
    final TelePrompterActivity activity;

    ScrollDelayTimer(TelePrompterActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        activity.activeScriptView.startMarquee();
    }
}
