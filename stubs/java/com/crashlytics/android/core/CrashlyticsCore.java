// Stand-in for Crashlytics' com.crashlytics.android.core.CrashlyticsCore (not served here):
// a non-fatal exception goes to the log (android.util.Log).
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {

    public void logException(Throwable throwable) {
        Log.e("CrashlyticsCore", "Non-fatal exception", throwable);
    }
}
