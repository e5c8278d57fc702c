/*
 * Dialog click listener that cancels its dialog; it is the default action of the alert's "Ok"
 * button.
 */
package com.pelreto.extempore.utility;

import android.content.DialogInterface;

final class CancelOnClickListener implements DialogInterface.OnClickListener {
    CancelOnClickListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
