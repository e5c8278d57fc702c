/*
 * Applies the music bar's position to the preview player when one exists, and always reports it to
 * the host as a decimal string.
 */
package com.pelreto.extempore.video.filter;

import android.widget.SeekBar;

class AudioVolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final AddMusicFragment fragment;

    AudioVolumeSeekListener(AddMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
        if (fragment.player != null) {
            float volume = (float) (1 - (Math.log(15 - progresValue) / Math.log(15)));
            fragment.player.setVolume(volume, volume);
        }
        // Progress is written as tenths: 7 gives "0.7", 10 gives "1.0", 12 gives "1.2".
        fragment.listener.onAudioVolumeChanged((progresValue > 9) ? "1." + (progresValue % 10) : "0." + progresValue);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
