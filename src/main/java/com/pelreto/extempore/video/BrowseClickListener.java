package com.pelreto.extempore.video;

import android.content.Intent;
import android.view.View;

/**
 * Opens the system document picker for an image. GreenBGActivity.onActivityResult handles request
 * code 1010 and resolves the returned document URI to a file path.
 */
class BrowseClickListener implements View.OnClickListener {
    final GreenBGActivity activity;

    BrowseClickListener(GreenBGActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 1010);
    }
}
