/*
 * Exercises the dashboard's profile tab and the screens it leads to: Google account linking,
 * profile editing, password change and logout. Each test opens the tab with Screens.dashboardTab
 * and acts on views. It then reads alerts through Alerts, started intents, stored preferences or
 * the next dashboard launched. Tests that change data on the backend restore it in a finally block
 * with Screens.post, so later runs start from the seeded profile and password.
 */
package com.pelreto.extempore.profile;

import static com.pelreto.extempore.Views.drawable;
import static com.pelreto.extempore.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.pelreto.extempore.Alerts;
import com.pelreto.extempore.R;
import com.pelreto.extempore.Session;
import com.pelreto.extempore.authentication.LoginActivity;
import com.pelreto.extempore.utility.ExtemporeApplication;

import host.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void showsProfileAndLinksAndUnlinksGoogleAccount() throws Exception {
        // Registers the Play services and Play Store packages so the app's account chooser path
        // finds them on the device.
        Screens.installPlayServices();
        // Puts a Google-type account on the device so the chooser has one to offer.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("olivia.park@gmail.com", "com.google"));
        MyDashboardActivity dashboard = Screens.dashboardTab("token-olivia", R.id.profileView);
        assertEquals("Hi! Olivia Park", text(dashboard, R.id.profileName));
        assertEquals("Park Media", text(dashboard, R.id.companyName));
        assertEquals("olivia@example.com", text(dashboard, R.id.email));
        assertEquals("Presenter", text(dashboard, R.id.professionDetail));
        assertEquals(R.drawable.synced, drawable(dashboard, R.id.gSyncIcon));
        assertNotEquals(R.drawable.synced, drawable(dashboard, R.id.fbSyncIcon));

        Button link = dashboard.findViewById(R.id.linkBtn);
        assertEquals("link", link.getText().toString());
        link.performClick();
        // The first tap on link asks for GET_ACCOUNTS, and the test grants it before expecting the
        // chooser.
        assertEquals(Manifest.permission.GET_ACCOUNTS, shadowOf(dashboard).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(AndroidHost.grantRequestedPermissions(dashboard));
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("com.google.android.gms.common.account.CHOOSE_ACCOUNT", chooser.getAction());
        // Hands the chooser's result back as if the user had picked the account, named under
        // KEY_ACCOUNT_NAME.
        shadowOf(dashboard).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "olivia.park@gmail.com"));
        // After a pick the label reads "Unlink", capitalised, unlike the initial "link", and the
        // row icon switches to synced.
        assertEquals("Unlink", link.getText().toString());
        assertEquals(R.drawable.synced, drawable(dashboard, R.id.syncIcon));

        // A second tap unlinks with no prompt or chooser, and returns both label and icon to their
        // unlinked forms.
        link.performClick();
        assertEquals("link", link.getText().toString());
        assertEquals(R.drawable.sync, drawable(dashboard, R.id.syncIcon));
    }

    @Test
    public void editProfileNeedsANameThenSendsItAndDashboardShowsIt() throws Exception {
        MyDashboardActivity dashboard = Screens.dashboardTab("token-carla", R.id.profileView);
        // The company edit control opens ProfileEditActivity, prefilled with the current full
        // name.
        dashboard.findViewById(R.id.companyEdit).performClick();
        ProfileEditActivity edit = (ProfileEditActivity) AndroidHost.startNext();
        TextView name = edit.findViewById(R.id.fullName);
        assertEquals("Carla Nunes", name.getText().toString());
        // Every step that can change the stored profile sits inside try, so finally always resets
        // name, profession and company.
        try {
            // A name of only spaces counts as empty: saving shows the mandatory-name alert and
            // starts nothing.
            name.setText("  ");
            Screens.tap(edit, "Save Profile");
            assertEquals("Name is mandatory for profile update", Alerts.alertText());
            assertNull(shadowOf(edit).peekNextStartedActivity());

            name.setText("Carla Nunes-Lee");
            Screens.tap(edit, "Save Profile");
            // Saving waits on the backend. The edit screen finishes once it answers, and the wait
            // gives up after 10 seconds.
            AndroidHost.waitFor(edit::isFinishing, 10000);
            // The edit screen starts a new dashboard, whose profile tab must be tapped before its
            // name and company are read.
            MyDashboardActivity renewed = (MyDashboardActivity) AndroidHost.startNext();
            renewed.findViewById(R.id.profileView).performClick();
            AndroidHost.pass(0);
            assertEquals("Hi! Carla Nunes-Lee", text(renewed, R.id.profileName));
            assertEquals("Nunes Studio", text(renewed, R.id.companyName));
            // After a fresh Session.restore, the application's profile object must also carry the
            // new name, not only the screen.
            Session.restore("token-carla");
            assertEquals("Carla Nunes-Lee", ExtemporeApplication.getInstance().getUserProfile().getFullName());
        } finally {
            // Puts back the seeded values directly on the backend so reruns find the original
            // name.
            Screens.post("update-profile", "token-carla",
                    "{\"fullName\":\"Carla Nunes\",\"profession\":\"Producer\",\"companyName\":\"Nunes Studio\"}");
        }
    }

    @Test
    public void changePasswordChecksInputAndShowsServerAnswer() throws Exception {
        MyDashboardActivity dashboard = Screens.dashboardTab("token-carla", R.id.profileView);
        dashboard.findViewById(R.id.changePassword).performClick();
        ChangePassword screen = (ChangePassword) AndroidHost.startNext();
        assertEquals("Carla Nunes", text(screen, R.id.profileName));
        TextView old = screen.findViewById(R.id.oldPassword);
        TextView password = screen.findViewById(R.id.password);
        TextView confirm = screen.findViewById(R.id.confirmPassword);

        // With confirm still empty the fill-all alert shows. Once a non-matching confirm is
        // entered, the mismatch alert shows instead.
        old.setText("carla-pass");
        password.setText("new-carla");
        Screens.tap(screen, "Change Password");
        assertEquals("Please fill all input.", Alerts.alertText());
        confirm.setText("other-carla");
        Screens.tap(screen, "Change Password");
        assertEquals("Password and Confirm Password doesn't match.", Alerts.alertText());

        // The backend unreachable: an alert says so.
        confirm.setText("new-carla");
        // Nothing listens on port 1 of the loopback address, so the call fails and the app shows
        // its generic failure alert.
        System.setProperty("extempore.api.url", "http://127.0.0.1:1/public/api/");
        try {
            Screens.tap(screen, "Change Password");
            AndroidHost.waitFor(() -> "Oops! something went wrong, Kindly try again.".equals(Alerts.alertText()), 10000);
        } finally {
            // Restored in finally so later requests, here and in other tests, reach the backend
            // again.
            System.setProperty("extempore.api.url", AndroidHost.backend().baseUrl());
        }

        old.setText("wrong-pass");
        Screens.tap(screen, "Change Password");
        // Waits on the prefix because the failure alert from the step before may still be shown
        // until the new answer replaces it.
        AndroidHost.waitFor(() -> Alerts.alertText() != null && Alerts.alertText().startsWith("The current"), 10000);
        assertEquals("The current password is incorrect.", Alerts.alertText());
        // Dismissing the wrong-password alert keeps the screen open for another try.
        Alerts.press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(screen.isFinishing());

        old.setText("carla-pass");
        try {
            Screens.tap(screen, "Change Password");
            // On success, the OK button of the success alert closes the screen.
            AndroidHost.waitFor(() -> "Password changed successfully.".equals(Alerts.alertText()), 10000);
            Alerts.press(DialogInterface.BUTTON_POSITIVE);
            assertTrue(screen.isFinishing());
        } finally {
            // Changes the password back to the original, and checks that the server accepted it so
            // a failed reset cannot carry into later runs.
            assertTrue(Screens.post("change-password", "token-carla",
                    "{\"current_password\":\"new-carla\",\"password\":\"carla-pass\",\"confirm_password\":\"carla-pass\"}")
                    .contains("\"success\""));
        }
    }

    @Test
    public void logoutConfirmsThenClearsStoredDataAndOpensLogin() throws Exception {
        MyDashboardActivity dashboard = Screens.dashboardTab("token-olivia", R.id.profileView);
        // Logout first asks for confirmation. Nothing is cleared until the positive button is
        // pressed.
        dashboard.findViewById(R.id.logoutBtn).performClick();
        AndroidHost.pass(0);
        assertEquals("Would you like to logout?", Alerts.alertText());
        Alerts.press(DialogInterface.BUTTON_POSITIVE);
        // Confirming empties the whole JargonExtempore preferences file, not just the token.
        assertTrue(RuntimeEnvironment.getApplication()
                .getSharedPreferences("JargonExtempore", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        // Login is started and the dashboard finishes, so going back cannot return to it.
        assertTrue(dashboard.isFinishing());
    }
}
