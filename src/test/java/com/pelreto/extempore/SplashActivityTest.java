package com.pelreto.extempore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelreto.extempore.authentication.LoginActivity;
import com.pelreto.extempore.profile.MyDashboardActivity;
import com.pelreto.extempore.utility.ExtemporeApplication;

import host.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void withoutTokenCopiesResourcesAndOpensLoginAfterTwoSeconds() throws Exception {
        AndroidHost.backend();
        AndroidHost.createProviders();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AndroidHost.pass(0);
        assertTrue(AndroidHost.grantRequestedPermissions(splash));
        AndroidHost.pass(1900);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        AndroidHost.pass(100);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        File storage = splash.getExternalFilesDir(null);
        assertTrue(new File(storage, "tahoma_regular.ttf").length() > 0);
        assertTrue(new File(storage, "tahoma_semi_bold.ttf").length() > 0);
        assertTrue(new File(storage, "extempore.png").length() > 0);
    }

    @Test
    public void withStoredTokenLoadsProfileAndPlanAndOpensDashboard() throws Exception {
        Intent next = Session.restore("token-olivia");
        assertEquals(MyDashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Olivia Park", ExtemporeApplication.getInstance().getUserProfile().getFullName());
    }
}
