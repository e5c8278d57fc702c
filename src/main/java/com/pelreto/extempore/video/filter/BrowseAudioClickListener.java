/*
 * Opens the system picker for external audio; the chosen item comes back to
 * AddMusicFragment.onActivityResult under request code 1003.
 */
package com.pelreto.extempore.video.filter;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

class BrowseAudioClickListener implements View.OnClickListener {
    final AddMusicFragment fragment;

    BrowseAudioClickListener(AddMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        fragment.startActivityForResult(intent, 1003);
    }
}
