/*
 * Forwards a tap on one thumbnail row to the ThumbnailAdapter's listener with the position
 * captured at bind time; the listener is read when clicked and skipped if null.
 */
package com.pelreto.extempore.video.filter.adapter;

import android.view.View;

class ThumbnailClickListener implements View.OnClickListener {
    final ThumbnailAdapter thumbnailAdapter;
    final int position;

    ThumbnailClickListener(ThumbnailAdapter thumbnailAdapter, int position) {
        this.thumbnailAdapter = thumbnailAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (thumbnailAdapter.listener != null) {
            thumbnailAdapter.listener.onItemSelected(position);
        }
    }
}
