/*
 * Checks that a signed-in screen, opened in a fresh process with no stored profile, finishes
 * itself and starts the splash screen, as the next activity started by the application.
 */
package com.pelreto.extempore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelreto.extempore.profile.MyDashboardActivity;

import host.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthGuardActivityTest {

    @Test
    public void signedInScreenWithoutSessionGoesBackToTheSplash() throws Exception {
        // This must run before the activity is built. It clears the profile and account that
        // earlier tests left in statics.
        FreshProcess.start();
        MyDashboardActivity dashboard = Robolectric.buildActivity(MyDashboardActivity.class).setup().get();
        AndroidHost.pass(0);
        assertTrue(dashboard.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }
}
