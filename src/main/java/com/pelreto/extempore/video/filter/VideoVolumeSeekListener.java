package com.pelreto.extempore.video.filter;

import android.widget.SeekBar;

/**
 * progress is the music stream volume captured when the view was built.
 */
class VideoVolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final AddMusicFragment fragment;
    final int progress;

    VideoVolumeSeekListener(AddMusicFragment fragment, int progress) {
        this.fragment = fragment;
        this.progress = progress;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
        try {
            // Skips the initial setProgress(progress) call, which would otherwise report the
            // unchanged volume. A user's return to that same value is still reported.
            if (fromUser || progress != progresValue) {
                fragment.listener.onVideoVolumeChanged(progresValue);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
