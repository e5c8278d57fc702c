/*
 * Writes error and info messages to the Android log while the shared enabled flag is true,
 * substituting a fixed placeholder for a null or empty message.
 */
package com.pelreto.extempore.utility;

import android.util.Log;

public class LogUtils {
    static boolean enabled = true;

    public static void logError(String tag, String message) {
        if (enabled) Log.e(tag, message == null || message.isEmpty() ? "SendMessageRequest is empty" : message);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void logInfo(String tag, String message) {
        if (enabled) Log.i(tag, message == null || message.isEmpty() ? "SendMessageRequest is empty" : message);
    }
}
