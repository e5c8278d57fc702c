/*
 * Ends the teleprompter once the script has scrolled to its end. It stops the marquee, sets the
 * play/pause button back to the play image, and finishes the activity.
 */
package com.pelreto.extempore.video;

import com.pelreto.extempore.R;
import com.pelreto.extempore.utility.ui.VerticalMarqueeTextView;

class MarqueeFinishListener implements VerticalMarqueeTextView.MarqueeFinishedListener {
    final TelePrompterActivity activity;

    MarqueeFinishListener(TelePrompterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollFinished() {
        activity.activeScriptView.stopMarquee();
        activity.stopScrollButton.setImageDrawable(activity.getDrawable(R.drawable.play_red));
        activity.finish();
    }
}
