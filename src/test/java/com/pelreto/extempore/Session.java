package com.pelreto.extempore;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.pelreto.extempore.utility.ExtemporeApplication;

import host.AndroidHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test support: a signed-in session, made the way the app restores one at start. */
public final class Session {

    private Session() {
    }

    /**
     * Starts afresh (FreshProcess.start: no dialogs, profile or plan of earlier tests or of an
     * earlier sign-in in this test), stores the token, runs the splash screen until it has loaded
     * profile and plan from the backend stand-in and asked for the dashboard, and returns that
     * intent (not started).
     */
    public static Intent restore(String token) throws Exception {
        FreshProcess.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("JargonExtempore", Context.MODE_PRIVATE)
                .edit().putString("ExtemporeToken", token).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AndroidHost.pass(0);
        AndroidHost.grantRequestedPermissions(splash);
        AndroidHost.waitFor(() -> ExtemporeApplication.getInstance().getAccountInfo() != null, 10000);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
