/*
 * Toggles the close-recording panel on the teleprompter. It notes whether the panel is showing,
 * hides all edit controls, and shows the panel and close icon again only if the panel was hidden
 * before.
 */
package com.pelreto.extempore.video;

import android.view.View;

import com.pelreto.extempore.R;

class RecordingButtonListener implements View.OnClickListener {
    final TelePrompterActivity activity;

    RecordingButtonListener(TelePrompterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Read before hideEditControls runs, so the choice rests on the state before the tap.
        int visibility = activity.findViewById(R.id.closeRecordingLayout).getVisibility();
        activity.hideEditControls();
        if (visibility != View.VISIBLE) {
            activity.findViewById(R.id.closeIcon).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.closeRecordingLayout).setVisibility(View.VISIBLE);
        }
    }
}
