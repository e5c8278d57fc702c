/*
 * Carries one caption row's position from a tap to the adapter's ItemSelectListener, which is read
 * at click time, so a null listener makes the tap do nothing.
 */
package com.pelreto.extempore.video.filter.adapter;

import android.view.View;

class CaptionClickListener implements View.OnClickListener {
    final CaptionAdapter captionAdapter;
    final int position;

    CaptionClickListener(CaptionAdapter captionAdapter, int position) {
        this.captionAdapter = captionAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (captionAdapter.listener != null) {
            captionAdapter.listener.onItemSelected(position);
        }
    }
}
