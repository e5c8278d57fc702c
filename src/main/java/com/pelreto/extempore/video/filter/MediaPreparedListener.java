/*
 * Once playback is prepared, hands the MediaPlayer to VideoFilterActivity by storing it in the
 * activity's mediaPlayer field. Nothing else happens here.
 */
package com.pelreto.extempore.video.filter;

import android.media.MediaPlayer;

class MediaPreparedListener implements MediaPlayer.OnPreparedListener {

    final VideoFilterActivity activity;

    MediaPreparedListener(VideoFilterActivity videoFilterActivity) {
        this.activity = videoFilterActivity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            activity.mediaPlayer = mp;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
