/*
 * Forwards a tap on a video row to the adapter's onOpenVideo, with the entry captured at bind
 * time, and does nothing when the hosting activity registered no listener.
 */
package com.pelreto.extempore.script.adapter;

import android.view.View;

import com.pelreto.extempore.script.model.VideoFile;

/** A listener that listens user tap on video preview
 */
class VideoClickListener implements View.OnClickListener {

    final VideoAdapter adapter;
    final VideoFile video;

    VideoClickListener(VideoAdapter adapter, VideoFile video) {
        this.adapter = adapter;
        this.video = video;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onOpenVideo(video);
        }

    }
}
