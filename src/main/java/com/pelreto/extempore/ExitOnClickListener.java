/*
 * Handles the negative button of the splash update dialog by closing the splash activity, which
 * ends startup without routing anywhere.
 */
package com.pelreto.extempore;

import android.content.DialogInterface;

class ExitOnClickListener implements DialogInterface.OnClickListener {
    final SplashActivity activity;

    ExitOnClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
