/*
 * Positive-button handler for the new-take confirmation: it deletes the preview's current file,
 * opens the camera with the same Story, then finishes the preview so going back cannot land on the
 * deleted video.
 */
package com.pelreto.extempore.video.preview;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;

import com.pelreto.extempore.video.CameraActivity;

class NewTakeListener implements DialogInterface.OnClickListener {

    final VideoPreviewActivity activity;

    NewTakeListener(VideoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteVideoFile();
        Intent myIntent = new Intent(activity, CameraActivity.class);
        myIntent.putExtra("Story", (Parcelable) activity.getIntent().getParcelableExtra("Story"));
        activity.startActivity(myIntent);
        activity.finish();
    }

}
