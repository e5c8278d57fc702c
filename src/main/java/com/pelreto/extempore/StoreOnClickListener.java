/*
 * Handles the positive button of the splash update dialog by opening the store listing, and leaves
 * the splash activity running.
 */
package com.pelreto.extempore;

import android.content.DialogInterface;

class StoreOnClickListener implements DialogInterface.OnClickListener {

    final SplashActivity activity;

    StoreOnClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openStoreListing();
    }

}
