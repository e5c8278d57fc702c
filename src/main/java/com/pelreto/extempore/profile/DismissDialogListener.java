/*
 * Dialog button handler that just dismisses the dialog it is attached to, for any button pressed.
 */
package com.pelreto.extempore.profile;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final ProfileFragment fragment;

    DismissDialogListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
