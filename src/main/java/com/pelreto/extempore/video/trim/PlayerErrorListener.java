package com.pelreto.extempore.video.trim;

import android.media.MediaPlayer;

class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    final K4LVideoTrimmer trimmer;

    PlayerErrorListener(K4LVideoTrimmer trimmer) {
        this.trimmer = trimmer;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The trim listener is optional, so the report is skipped when it is null.
        if (trimmer.trimListener != null) {
            trimmer.trimListener.onTrimError("Something went wrong reason : " +
                    what);
        }
        // Returning false makes MediaPlayer also call its completion listener.
        return false;
    }
}
