package com.pelreto.extempore.video.filter;

import android.content.Intent;
import android.view.View;

/**
 * Opens the system document picker for an image. The result comes back to the fragment as a
 * document URI with request code 1010.
 */
class BrowseBgClickListener implements View.OnClickListener {
    final GreenBgFragment fragment;

    BrowseBgClickListener(GreenBgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, 1010);
    }
}
