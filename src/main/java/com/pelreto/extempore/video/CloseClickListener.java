/*
 * Closes the TelePrompterActivity it was given by calling finish when its view is clicked.
 */
package com.pelreto.extempore.video;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final TelePrompterActivity activity;

    CloseClickListener(TelePrompterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
