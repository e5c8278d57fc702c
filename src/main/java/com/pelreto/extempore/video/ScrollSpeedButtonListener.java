/*
 * Toggles the scroll-speed panel on the teleprompter. It notes whether the panel is showing, hides
 * all edit controls, and reopens the panel and close icon only if the panel was hidden before.
 */
package com.pelreto.extempore.video;

import android.view.View;

import com.pelreto.extempore.R;

class ScrollSpeedButtonListener implements View.OnClickListener {
    final TelePrompterActivity activity;

    ScrollSpeedButtonListener(TelePrompterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int visibility = activity.findViewById(R.id.textScrollSpeed).getVisibility();
        activity.hideEditControls();
        if (visibility != View.VISIBLE) {
            activity.findViewById(R.id.closeIcon).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.textScrollSpeed).setVisibility(View.VISIBLE);
        }
    }
}
