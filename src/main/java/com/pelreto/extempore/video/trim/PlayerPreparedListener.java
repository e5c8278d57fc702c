/*
 * Hands the prepared MediaPlayer to the trimmer's onVideoPrepared once the player has loaded its
 * source.
 */
package com.pelreto.extempore.video.trim;

import android.media.MediaPlayer;

class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {

    final K4LVideoTrimmer trimmer;

    PlayerPreparedListener(K4LVideoTrimmer trimmer) {
        this.trimmer = trimmer;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        trimmer.onVideoPrepared(mp);
    }
}
