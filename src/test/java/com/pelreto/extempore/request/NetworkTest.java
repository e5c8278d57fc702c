/*
 * Checks two network cases as screens meet them: the offline check on login, and a 401 for an
 * unknown stored token on a signed-in start. Each test runs after FreshProcess.start and reads the
 * outcome through alerts, started activities and stored preferences.
 */
package com.pelreto.extempore.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.pelreto.extempore.Alerts;
import com.pelreto.extempore.FreshProcess;
import com.pelreto.extempore.R;
import com.pelreto.extempore.SplashActivity;
import com.pelreto.extempore.authentication.LoginActivity;
import com.pelreto.extempore.authentication.SignInEmailActivity;

import host.AndroidHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The network layer as the screens use it: offline, HTTP errors and the bearer token. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    @Before
    public void setUp() throws Exception {
        FreshProcess.start();
    }

    @Test
    public void offlineShowsTheAlertAndSendsNothing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network is what the app's connectivity check reads as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SignInEmailActivity screen = Robolectric.buildActivity(SignInEmailActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.emailAddress)).setText("olivia@example.com");
        ((EditText) screen.findViewById(R.id.password)).setText("olivia-pass");
        // Calls the login handler directly and passes null for its View argument.
        screen.login(null);
        AndroidHost.pass(0);
        assertEquals("Kindly check your network connection!", Alerts.alertText());
        // Waits and runs queued work again to show that no delayed answer replaces the offline
        // alert.
        Thread.sleep(500);
        AndroidHost.pass(0);
        assertEquals("Kindly check your network connection!", Alerts.alertText());
        // No activity started and no token stored: the login never went through.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(app.getSharedPreferences("JargonExtempore", Context.MODE_PRIVATE).contains("ExtemporeToken"));
    }

    @Test
    public void unknownBearerTokenGetsTheReasonAlertAndTheSplashFallsBackToLogin() throws Exception {
        // A signed-in start sends the stored token; the backend does not know this one (401).
        RuntimeEnvironment.getApplication().getSharedPreferences("JargonExtempore", Context.MODE_PRIVATE)
                .edit().putString("ExtemporeToken", "token-revoked").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AndroidHost.pass(0);
        // The splash asks for permissions before it goes on, so they are granted here.
        AndroidHost.grantRequestedPermissions(splash);
        // The 401's reason phrase becomes the alert text.
        AndroidHost.waitFor(() -> "Unauthorized".equals(Alerts.alertText()), 10000);
        // Runs two seconds of scheduled work, enough for the splash to move on to login.
        AndroidHost.pass(2000);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
