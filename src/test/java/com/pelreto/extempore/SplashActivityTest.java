/*
 * Exercises the three ways the splash screen can start: no stored token, a stored token, and a
 * forced-update flag read from Remote Config. Each test first calls FreshProcess.start and builds
 * a SplashActivity. It then moves the main looper by set amounts of virtual time with
 * AndroidHost.pass, so posted delays fire at chosen moments, and reads the intents the application
 * was asked to start. The update test points a system property at a temporary JSON file of Remote
 * Config values, and its finally block must activate empty values again.
 */
package com.pelreto.extempore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.pelreto.extempore.authentication.LoginActivity;
import com.pelreto.extempore.profile.MyDashboardActivity;
import com.pelreto.extempore.utility.ExtemporeApplication;

import host.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void withoutTokenCopiesResourcesAndOpensLoginAfterTwoSeconds() throws Exception {
        FreshProcess.start();
        // No Remote Config values file: the fetch fails as offline, and the splash must ask for
        // storage (and so route) once, not once per fetch listener.
        List<Integer> permissionRequests = new ArrayList<>();
        // The delegate records each request code and returns false, so ActivityCompat still makes
        // its normal request and grantRequestedPermissions can find it later.
        ActivityCompat.setPermissionCompatDelegate(new ActivityCompat.PermissionCompatDelegate() {
            @Override
            public boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
                permissionRequests.add(requestCode);
                return false;
            }

            @Override
            public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                return false;
            }
        });
        SplashActivity splash;
        // The delegate is static ActivityCompat state, so it is cleared in finally. Without that,
        // later tests in the same process would keep recording into this list.
        try {
            splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            AndroidHost.pass(0);
        } finally {
            ActivityCompat.setPermissionCompatDelegate(null);
        }
        // Exactly one request, with code 1. A second entry would mean the splash had started its
        // routing twice.
        assertEquals(Arrays.asList(1), permissionRequests);
        assertTrue(AndroidHost.grantRequestedPermissions(splash));
        // The two-second delay is measured from the grant. At 1900 ms nothing has started yet, and
        // the next 100 ms reaches 2000 ms, where the login intent must be present.
        AndroidHost.pass(1900);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        AndroidHost.pass(100);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Another 2000 ms with no new intent shows that login is requested once only.
        AndroidHost.pass(2000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // The copied resources are checked only after routing, and only for a non-zero length in
        // the app's external files directory.
        File storage = splash.getExternalFilesDir(null);
        assertTrue(new File(storage, "tahoma_regular.ttf").length() > 0);
        assertTrue(new File(storage, "tahoma_semi_bold.ttf").length() > 0);
        assertTrue(new File(storage, "extempore.png").length() > 0);
    }

    @Test
    public void withStoredTokenLoadsProfileAndPlanAndOpensDashboard() throws Exception {
        // Session.restore runs the whole token path and returns the dashboard intent without
        // starting it.
        Intent next = Session.restore("token-olivia");
        assertEquals(MyDashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Olivia Park", ExtemporeApplication.getInstance().getUserProfile().getFullName());
        // The stored token never goes to the system log.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg, String.valueOf(item.msg).contains("token-olivia"));
    }

    @Test
    public void forcedUpdateOfTheInstalledVersionAsksToUpdateInsteadOfStarting() throws Exception {
        FreshProcess.start();
        // The values file is named through a system property, which must be set before the first
        // SplashActivity is built so the fetch reads it.
        File values = File.createTempFile("remote-config", ".json");
        System.setProperty("extempore.remoteconfig.file", values.getPath());
        try {
            // Update opens the store listing.
            write(values, "{\"force_update\": true, \"force_update_current_version\": \"0.9,1.0\"}");
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            AndroidHost.pass(0);
            // The update prompt replaces the normal start, so no storage permission may be
            // requested while it shows.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Please update the app to the latest version.", Alerts.message(dialog));
            assertNull(shadowOf(splash).getLastRequestedPermission());
            // The positive button starts an ACTION_VIEW intent for the app's store listing.
            Alerts.press(DialogInterface.BUTTON_POSITIVE);
            Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("https://play.google.com/store/apps/details?id=com.pelreto.extempore", store.getDataString());

            // "No, thanks" closes the app.
            splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            AndroidHost.pass(0);
            // The negative button only finishes the splash; nothing is started.
            Alerts.press(DialogInterface.BUTTON_NEGATIVE);
            assertTrue(splash.isFinishing());

            // A forced update for other versions only: no dialog, the start goes on.
            write(values, "{\"force_update\": true, \"force_update_current_version\": \"0.9\"}");
            // The version list is comma-separated. The first file listed "0.9,1.0" and showed the
            // prompt; "0.9" alone does not, so the start goes on to the permission request.
            splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            AndroidHost.pass(0);
            assertTrue(AndroidHost.grantRequestedPermissions(splash));
            // getLatestDialog still returns the dismissed prompt from before, so "not showing"
            // means no new dialog appeared.
            assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // The Remote Config stand-in is kept across tests: make no values current again.
            write(values, "{}");
            // fetch(0) re-reads the file now holding "{}" with no cache age, and activate makes
            // those empty values current for the next test.
            FirebaseRemoteConfig.getInstance().fetch(0);
            FirebaseRemoteConfig.getInstance().activate();
            System.clearProperty("extempore.remoteconfig.file");
            values.delete();
        }
    }

    /**
     * Files.write replaces the whole file with the UTF-8 bytes, so each call leaves only the new
     * JSON.
     */
    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
