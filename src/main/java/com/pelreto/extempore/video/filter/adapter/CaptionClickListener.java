package com.pelreto.extempore.video.filter.adapter;

import android.view.View;

/**
 * Handles a tap on a caption row by reporting the position captured when the row was bound.
 */
class CaptionClickListener implements View.OnClickListener {
    final CaptionAdapter captionAdapter;
    final int oPosition;

    CaptionClickListener(CaptionAdapter captionAdapter, int oPosition) {
        this.captionAdapter = captionAdapter;
        this.oPosition = oPosition;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored when no listener is set.
        if (captionAdapter.listener != null) {
            captionAdapter.listener.onItemSelected(oPosition);
        }
    }
}
