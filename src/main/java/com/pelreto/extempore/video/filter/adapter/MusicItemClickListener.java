/*
 * Forwards a tap on one music row to the MusicListAdapter's listener with the position captured at
 * bind time; the listener is read when clicked and skipped if null.
 */
package com.pelreto.extempore.video.filter.adapter;

import android.view.View;

class MusicItemClickListener implements View.OnClickListener {
    final MusicListAdapter musicListAdapter;
    final int position;

    MusicItemClickListener(MusicListAdapter musicListAdapter, int position) {
        this.musicListAdapter = musicListAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (musicListAdapter.listener != null) {
            musicListAdapter.listener.onItemSelected(position);
        }
    }
}
