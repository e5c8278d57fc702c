/*
 * Handles the end of playback by resetting the preview's play button to the play icon, so the next
 * tap in playVideo starts playback instead of pausing it.
 */
package com.pelreto.extempore.video.preview;

import android.media.MediaPlayer;

import com.pelreto.extempore.R;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    final VideoPreviewActivity activity;

    VideoCompletionListener(VideoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.playButton.setImageDrawable(activity.getDrawable(R.drawable.play));
        mp.getDuration();
    }
}
