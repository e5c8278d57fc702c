/*
 * Toggles preview playback: a playing track is stopped, otherwise the selected track is rebuilt by
 * playTrack and started from its beginning; any exception is caught and printed.
 */
package com.pelreto.extempore.video.filter;

import android.view.View;

class PlayAudioClickListener implements View.OnClickListener {
    final AddMusicFragment fragment;

    PlayAudioClickListener(AddMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try {
            if (fragment.player.isPlaying()) {
                fragment.playButton.setText("Play");
                fragment.player.stop();
            } else {
                fragment.playButton.setText("Stop");
                fragment.playTrack(fragment.audioTracks.get(fragment.selectedIndex), fragment.selectedIndex, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
