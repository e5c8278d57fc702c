package com.pelreto.extempore.script.adapter;

import android.view.View;

import com.pelreto.extempore.script.model.VideoFile;
import com.pelreto.extempore.utility.CommonUtils;

/** A listener that listens user long tap on video preview
 */
class VideoLongClickListener implements View.OnLongClickListener {

    final VideoAdapter adapter;
    final VideoFile video;
    /**
     * The adapter position at bind time, used to remove the entry once deletion is confirmed.
     */
    final int position;

    VideoLongClickListener(VideoAdapter adapter, int position, VideoFile video) {
        this.position  = position;
        this.adapter = adapter;
        this.video = video;
    }

    @Override
    public boolean onLongClick(View v) {
        CommonUtils.showConfirmAlertMessage(adapter.context, "Are you sure, you want to delete this video?", "Yes", "Cancel", new RemoveVideoListener(this) );
        // Returning true consumes the long press, so the normal click does not also run on release.
        return true;
    }
}
