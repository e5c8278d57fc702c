/*
 * Handles a tap on a music row: releases the current player, clears the previous selection's
 * enabled flag, then has playTrack prepare and start the tapped track at once.
 */
package com.pelreto.extempore.video.filter;

import com.pelreto.extempore.video.filter.adapter.MusicListAdapter;

class AudioSelectListener  implements MusicListAdapter.ItemSelectListener{
    final AddMusicFragment fragment;

    AudioSelectListener(AddMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(int position) {
        if (fragment.player != null) {
            fragment.player.release();
        }
        if (fragment.selectedIndex >= 0) {
            fragment.audioTracks.get(fragment.selectedIndex).setEnabled(false);
        }
        fragment.playTrack(fragment.audioTracks.get(position), position, true);
    }
}
