/*
 * Tests the email sign-in form: the validation alerts, a server rejection, a successful login that
 * stores the token and opens the dashboard, and the incomplete-profile prompt. submit fills both
 * fields, taps Login, runs the looper once and returns the alert text. waitForNextActivity polls
 * for up to 10 seconds for a started intent and is also used by LoginActivityTest. Each test
 * begins from FreshProcess.start.
 */
package com.pelreto.extempore.authentication;

import static com.pelreto.extempore.Alerts.alertText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.pelreto.extempore.Alerts;
import com.pelreto.extempore.FreshProcess;
import com.pelreto.extempore.R;
import com.pelreto.extempore.profile.MyDashboardActivity;
import com.pelreto.extempore.profile.ProfileEditActivity;
import com.pelreto.extempore.utility.ExtemporeApplication;

import host.AndroidHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInEmailActivityTest {

    @Before
    public void setUp() throws Exception {
        FreshProcess.start();
    }

    @Test
    public void eachInvalidFormShowsItsAlertAndSendsNothing() {
        SignInEmailActivity screen = Robolectric.buildActivity(SignInEmailActivity.class).setup().get();
        // The checks run in order, empty email, then empty password, then format, and all three
        // submissions reuse the same screen.
        assertEquals("Email field should not be empty.", submit(screen, "", "secret"));
        assertEquals("Password field should not be empty.", submit(screen, "olivia@example.com", ""));
        // An address with no dot after the @ fails the format check.
        assertEquals("Invalid email format.", submit(screen, "olivia@example", "olivia-pass"));
        // None of the three invalid forms started an activity.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        SignInEmailActivity screen = Robolectric.buildActivity(SignInEmailActivity.class).setup().get();
        submit(screen, "olivia@example.com", "wrong-pass");
        // The server's own message arrives after a network call, so the test waits for it.
        AndroidHost.waitFor(() -> "Invalid email or password.".equals(alertText()), 10000);
        // The default "" means a failed login stored no token.
        assertEquals("", prefs().getString("ExtemporeToken", ""));
    }

    @Test
    public void goodCredentialsStoreTheTokenLoadProfileAndPlanAndOpenTheDashboard() throws Exception {
        SignInEmailActivity screen = Robolectric.buildActivity(SignInEmailActivity.class).setup().get();
        submit(screen, "olivia@example.com", "olivia-pass");
        Intent next = waitForNextActivity();
        assertEquals(MyDashboardActivity.class.getName(), next.getComponent().getClassName());
        // Exactly these two flags make the dashboard a new task root, so Back cannot return to the
        // sign-in form.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(screen.isFinishing());
        String token = prefs().getString("ExtemporeToken", "");
        // The stored token is non-empty and equals the one the application holds in memory.
        assertTrue(!token.isEmpty() && token.equals(ExtemporeApplication.getInstance().getAccessToken()));
        assertEquals("Olivia Park", ExtemporeApplication.getInstance().getUserProfile().getFullName());
        assertEquals("Pro", ExtemporeApplication.getInstance().getAccountInfo().getPlanName());
    }

    @Test
    public void incompleteProfileAsksAndEachAnswerOpensItsScreen() throws Exception {
        assertEquals(ProfileEditActivity.class.getName(), answerIncompleteProfile(DialogInterface.BUTTON_POSITIVE));
        assertEquals(MyDashboardActivity.class.getName(), answerIncompleteProfile(DialogInterface.BUTTON_NEGATIVE));
    }

    /** Logs ben (no profession) in, presses the button of the prompt and returns the screen opened. */
    private String answerIncompleteProfile(int which) throws Exception {
        // A new screen for each answer, in the same process, so the second run does not see the
        // first run's dialog.
        SignInEmailActivity screen = Robolectric.buildActivity(SignInEmailActivity.class).setup().get();
        submit(screen, "ben@example.com", "ben-pass");
        AndroidHost.waitFor(() -> "Your profile is incomplete, Do you wish to complete?".equals(alertText()), 10000);
        Alerts.press(which);
        // Either answer finishes the sign-in screen before opening its target.
        assertTrue(screen.isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    /** Types the values into the form, taps Login and returns the alert shown, if any. */
    static String submit(SignInEmailActivity screen, String email, String password) {
        ((EditText) screen.findViewById(R.id.emailAddress)).setText(email);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        // pass(0) runs the work posted by login, so a validation alert is already showing when its
        // text is read.
        screen.login(null);
        AndroidHost.pass(0);
        return alertText();
    }

    static Intent waitForNextActivity() throws InterruptedException {
        // peek leaves the intent in the queue for the get that follows, so the intent is not
        // consumed twice.
        AndroidHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("JargonExtempore", Context.MODE_PRIVATE);
    }
}
