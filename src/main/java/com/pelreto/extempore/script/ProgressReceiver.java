/*
 * Passes each processing-progress broadcast to TakesFragment.handleProgressIntent, which updates
 * or adds the matching item. It is registered together with ProcessedVideoReceiver.
 */
package com.pelreto.extempore.script;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ProgressReceiver extends BroadcastReceiver {
    final TakesFragment fragment;

    ProgressReceiver(TakesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.handleProgressIntent(intent);
    }
}
