package com.pelreto.extempore.video;

import android.view.View;

import com.pelreto.extempore.R;

class PlayPauseClickListener implements View.OnClickListener {
    final TelePrompterActivity activity;

    PlayPauseClickListener(TelePrompterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Cancels any pending start countdown, and the delay after it, so neither can start the
        // scroll later. Each tap then toggles between scrolling and paused.
        activity.startCountdown.cancel();
        activity.scrollDelay.cancel();
        try {
            activity.scrolling = !activity.scrolling;
            if (activity.scrolling) {
                // While scrolling, the button shows pause. While stopped, it shows play.
                activity.stopScrollButton.setImageDrawable(activity.getDrawable(R.drawable.pause));
                activity.activeScriptView.startMarquee();
            } else {
                activity.stopScrollButton.setImageDrawable(activity.getDrawable(R.drawable.play_red));
                activity.activeScriptView.stopMarquee();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
