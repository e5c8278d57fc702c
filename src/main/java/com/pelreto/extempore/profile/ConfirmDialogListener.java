/*
 * Dialog button handler that, for any button pressed, asks the owning ProfileFragment to run its
 * checkPlayServices step.
 */
package com.pelreto.extempore.profile;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {

    final ProfileFragment fragment;

    ConfirmDialogListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.fragment.checkPlayServices();
    }
}
