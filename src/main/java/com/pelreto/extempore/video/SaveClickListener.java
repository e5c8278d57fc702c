/*
 * Starts compositing when save is tapped by calling GreenBGActivity.startProcessing, which does
 * nothing if no background is chosen.
 */
package com.pelreto.extempore.video;

import android.view.View;

class SaveClickListener implements View.OnClickListener {

    final GreenBGActivity activity;

    SaveClickListener(GreenBGActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startProcessing();
    }
}
