/*
 * Reloads the edited-videos list when a processed-video broadcast arrives. TakesFragment registers
 * it in onResume, for that tab only, and unregisters it in onPause.
 */
package com.pelreto.extempore.script;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class ProcessedVideoReceiver extends BroadcastReceiver {
    final TakesFragment fragment;

    ProcessedVideoReceiver(TakesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("broadcastReceiver", "broadcastReceiver");
        fragment.refreshTakes();
    }
}
