/*
 * Dialog button handler that closes the dialog first and then has TrimVideoActivity delete its
 * video and exit.
 */
package com.pelreto.extempore.video.filter;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {

    final TrimVideoActivity activity;

    ExitDialogListener(TrimVideoActivity trimVideoActivity) {
        this.activity = trimVideoActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.deleteVideoAndExit();
    }

}
