/*
 * Dialog button handler that only closes the dialog, leaving the trim screen open and its video in
 * place, unlike ExitDialogListener.
 */
package com.pelreto.extempore.video.filter;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final TrimVideoActivity activity;

    DismissDialogListener(TrimVideoActivity trimVideoActivity) {
        this.activity = trimVideoActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
