package com.pelreto.extempore.script.adapter;

import android.content.DialogInterface;

/** A listener that removes a video from the list once deletion is confirmed.
 */
class RemoveVideoListener implements DialogInterface.OnClickListener {

    final VideoLongClickListener longClickListener;

    RemoveVideoListener(VideoLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        // Removes by the position captured at bind time, so the list must not have shifted since
        // that bind.
        longClickListener.adapter.videos.remove(longClickListener.position);
        // A full refresh rebinds every row, so later rows get listeners carrying their new
        // positions.
        longClickListener.adapter.notifyDataSetChanged();
        longClickListener.adapter.listener.onDeleteVideo(longClickListener.video);
    }
}
