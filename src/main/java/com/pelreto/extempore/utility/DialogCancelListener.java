/*
 * Dialog click listener that cancels its dialog; confirm alerts use it for the negative button.
 */
package com.pelreto.extempore.utility;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
    DialogCancelListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
