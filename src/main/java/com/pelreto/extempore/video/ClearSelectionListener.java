/*
 * Clears the chosen background in GreenBGActivity. It disables the selected item, redraws the
 * list, and resets backgroundPath to empty and selectedIndex to -1, so startProcessing then does
 * nothing.
 */
package com.pelreto.extempore.video;

import android.view.View;

class ClearSelectionListener implements View.OnClickListener {
    final GreenBGActivity activity;

    ClearSelectionListener(GreenBGActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With nothing selected (index -1) the tap is ignored.
        if (activity.selectedIndex >= 0) {
            activity.filters.get(activity.selectedIndex).setEnabled(false);
            activity.filterAdapter.notifyDataSetChanged();
            activity.backgroundPath = "";
            activity.selectedIndex = -1;
        }
    }
}
