/*
 * Passes the player's end-of-playback event to the trimmer's onPlaybackCompleted without
 * forwarding the MediaPlayer argument.
 */
package com.pelreto.extempore.video.trim;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {

    final K4LVideoTrimmer trimmer;

    CompletionListener(K4LVideoTrimmer trimmer) {
        this.trimmer = trimmer;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        trimmer.onPlaybackCompleted();
    }
}
