package com.pelreto.extempore.script.adapter;

import android.content.DialogInterface;

/** A listener that removes a video from the list once deletion is confirmed.
 */
class RemoveVideoListener implements DialogInterface.OnClickListener {

    final VideoLongClickListener holder;

    RemoveVideoListener(VideoLongClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        // Removes by the position captured at bind time, so the list must not have shifted since
        // that bind.
        holder.adapter.videos.remove(holder.position);
        // A full refresh rebinds every row, so later rows get listeners carrying their new
        // positions.
        holder.adapter.notifyDataSetChanged();
        holder.adapter.listener.onDeleteVideo(holder.video);
    }
}
