/*
 * Hides the teleprompter's edit controls when its view is clicked, by calling
 * TelePrompterActivity.hideEditControls.
 */
package com.pelreto.extempore.video;

import android.view.View;

class HideEditControlsListener implements View.OnClickListener {
    final TelePrompterActivity activity;

    HideEditControlsListener(TelePrompterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideEditControls();
    }
}
