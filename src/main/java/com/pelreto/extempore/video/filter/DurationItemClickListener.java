/*
 * Returns a chosen duration to the caller: the clicked row position is added to baseDuration, so
 * base 5 and row 2 give 7, sent as the long extra "SelectedDuration" with RESULT_OK before the
 * activity finishes.
 */
package com.pelreto.extempore.video.filter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class DurationItemClickListener implements AdapterView.OnItemClickListener {
    final DurationSelectionList activity;
    final long baseDuration;

    DurationItemClickListener(DurationSelectionList activity, long baseDuration) {
        this.activity = activity;
        this.baseDuration = baseDuration;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent();
        intent.putExtra("SelectedDuration", baseDuration + i);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
