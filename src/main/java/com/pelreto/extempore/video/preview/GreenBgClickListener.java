/*
 * Click handler that opens GreenBGActivity for the preview's current video and Story and waits for
 * a result; VideoPreviewActivity.onActivityResult matches request code 1016 and swaps in the
 * returned path.
 */
package com.pelreto.extempore.video.preview;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.pelreto.extempore.video.GreenBGActivity;

class GreenBgClickListener implements View.OnClickListener {

    final VideoPreviewActivity activity;

    GreenBgClickListener(VideoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent filterIntent = new Intent(activity, GreenBGActivity.class);
        // The field is read at click time, so a path replaced by an earlier result is the one
        // sent.
        filterIntent.putExtra("VideoPath", activity.videoPath);
        filterIntent.putExtra("Story", (Parcelable) activity.getIntent().getParcelableExtra("Story"));
        activity.startActivityForResult(filterIntent, 1016);
    }
}
