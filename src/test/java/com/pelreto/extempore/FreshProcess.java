package com.pelreto.extempore;

import com.pelreto.extempore.utility.CommonUtils;
import com.pelreto.extempore.utility.ExtemporeApplication;

import host.AndroidHost;

import java.lang.reflect.Field;

/**
 * Test support: the app's process as the OS starts it. All tests share one JVM, so statics of app
 * classes outlive a test (the app's process would not); this forgets what a new process starts
 * without, then starts the backend stand-in and the manifest's content providers (AndroidHost).
 */
public final class FreshProcess {

    private FreshProcess() {
    }

    /**
     * Starts afresh: no dialogs of earlier screens in CommonUtils, no profile or plan of an earlier
     * sign-in in ExtemporeApplication; the backend stand-in up and the content providers created.
     */
    public static void start() throws Exception {
        forgetDialogs();
        ExtemporeApplication.getInstance().setUserProfile(null);
        ExtemporeApplication.getInstance().setAccountInfo(null);
        AndroidHost.backend();
        AndroidHost.createProviders();
    }

    /**
     * CommonUtils keeps the last alert and progress dialog in statics. A dialog left showing by an
     * earlier test belongs to a looper that is gone, and dismissing it makes CommonUtils drop every
     * later alert. Forgets them, as a new process starts without them.
     */
    public static void forgetDialogs() throws Exception {
        for (String name : new String[] {"alertDialog", "progressDialog"}) {
            Field field = CommonUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
