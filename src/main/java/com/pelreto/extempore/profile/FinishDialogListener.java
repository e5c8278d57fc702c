/*
 * Dialog button handler used after a successful password change: a press finishes the
 * ChangePassword activity held by the callback.
 */
package com.pelreto.extempore.profile;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener {

    final ChangePasswordCallback callback;

    FinishDialogListener(ChangePasswordCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.activity.finish();
    }
}
