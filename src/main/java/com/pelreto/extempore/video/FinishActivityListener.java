/*
 * Click handler for the error dialog's OK button; clicking it finishes the activity given to the
 * constructor, which closes the camera screen.
 */
package com.pelreto.extempore.video;

import android.app.Activity;
import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {
    final CameraVideoFragment.ErrorDialogFragment dialogFragment;
    final Activity activity;

    FinishActivityListener(CameraVideoFragment.ErrorDialogFragment dialogFragment, Activity activity){
        this.dialogFragment = dialogFragment;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
    }
}
