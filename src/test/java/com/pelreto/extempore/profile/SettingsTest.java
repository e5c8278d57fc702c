/*
 * Tests the Settings fragment reached from the dashboard menu. It covers the words-per-minute
 * picker and the silent and auto-end switches kept in the JargonExtempore preferences.
 * Notification policy access is set through the NotificationManager shadow, because the silent
 * switch depends on it. Activity results are handed back to the dashboard by hand. Robolectric
 * starts each test with empty preferences, so a test that writes nothing sees the defaults.
 */
package com.pelreto.extempore.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.pelreto.extempore.R;

import host.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static SharedPreferences prefs() {
        // The preferences file that the Settings screen reads and writes.
        return RuntimeEnvironment.getApplication().getSharedPreferences("JargonExtempore", Context.MODE_PRIVATE);
    }

    /** Opens Settings the way a user does: menu tab, then its first entry. */
    private static MyDashboardActivity openSettings() throws Exception {
        // Settings is the first menu entry and opens as a fragment, so pending transactions run
        // before the dashboard is returned.
        MyDashboardActivity dashboard = Screens.dashboardTab("token-olivia", R.id.menuView);
        ((ListView) dashboard.findViewById(R.id.menuList)).performItemClick(null, 0, 0);
        AndroidHost.pass(0);
        return dashboard;
    }

    private static void allowSilentMode(boolean granted) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Sets whether the app may change Do Not Disturb policy, which the silent switch checks.
        shadowOf(manager).setNotificationPolicyAccessGranted(granted);
    }

    @Test
    public void picksWordSpeedAndStoresSilentAndAutoEnd() throws Exception {
        allowSilentMode(true);
        MyDashboardActivity dashboard = openSettings();
        dashboard.findViewById(R.id.wordsCount).performClick();
        // Peeked, not taken, so startNext can still launch it and receiveResult can match the
        // result to this request.
        Intent asked = shadowOf(dashboard).peekNextStartedActivity();
        WordPerMinute picker = (WordPerMinute) AndroidHost.startNext();
        ((ListView) picker.findViewById(R.id.speedList)).performItemClick(null, 4, 4);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Robolectric does not route a finished activity's result back by itself, so the picker's
        // result intent is delivered to the dashboard here.
        shadowOf(dashboard).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        AndroidHost.pass(0);
        // The speed is both shown and stored as a string.
        assertEquals("250", ((TextView) dashboard.findViewById(R.id.wordsPerMinute)).getText().toString());
        assertEquals("250", prefs().getString("WORDS_PER_MINUTE", null));

        // With access granted, one tap turns silent on and stores true at once. One tap on
        // autoStop turns auto end off.
        dashboard.findViewById(R.id.silent).performClick();
        dashboard.findViewById(R.id.autoStop).performClick();
        AndroidHost.pass(0);
        assertTrue(prefs().getBoolean("SILENT", false));
        assertFalse(prefs().getBoolean("AUTO_END", true));
    }

    @Test
    public void showsStoredValuesAndPickerStartsAtStoredSpeed() throws Exception {
        // With nothing stored, the screen shows 200 words per minute, silent off and auto end on.
        MyDashboardActivity fresh = openSettings();
        assertEquals("200", ((TextView) fresh.findViewById(R.id.wordsPerMinute)).getText().toString());
        assertFalse(((Switch) fresh.findViewById(R.id.silent)).isChecked());
        assertTrue(((Switch) fresh.findViewById(R.id.autoStop)).isChecked());

        // commit writes synchronously, so the next openSettings reads these values.
        prefs().edit().putString("WORDS_PER_MINUTE", "300").putBoolean("SILENT", true).putBoolean("AUTO_END", false).commit();
        // A second dashboard, so the fragment reads the stored values afresh.
        MyDashboardActivity dashboard = openSettings();
        assertEquals("300", ((TextView) dashboard.findViewById(R.id.wordsPerMinute)).getText().toString());
        assertTrue(((Switch) dashboard.findViewById(R.id.silent)).isChecked());
        assertFalse(((Switch) dashboard.findViewById(R.id.autoStop)).isChecked());
        // Just opening Settings leaves the stored switch values as they were.
        assertTrue(prefs().getBoolean("SILENT", false));
        assertFalse(prefs().getBoolean("AUTO_END", true));

        dashboard.findViewById(R.id.wordsCount).performClick();
        // The picker receives the current speed as the WordSpeed string extra.
        assertEquals("300", shadowOf(dashboard).peekNextStartedActivity().getStringExtra("WordSpeed"));
        WordPerMinute picker = (WordPerMinute) AndroidHost.startNext();
        // The list is scrolled so the stored speed is in view instead of the top entry.
        assertTrue(((ListView) picker.findViewById(R.id.speedList)).getFirstVisiblePosition() > 0);
    }

    @Test
    public void silentModeWithoutPolicyAccessAsksAndStoresOnlyWhenAllowed() throws Exception {
        // Without policy access, tapping silent opens the system's policy access screen instead of
        // storing the choice.
        allowSilentMode(false);
        MyDashboardActivity dashboard = openSettings();
        dashboard.findViewById(R.id.silent).performClick();
        Intent asked = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, asked.getAction());
        shadowOf(dashboard).receiveResult(asked, Activity.RESULT_CANCELED, null);
        // A cancelled result with access still refused stores nothing, not even false.
        assertFalse(prefs().contains("SILENT"));

        // After the refused attempt, the next tap leaves SILENT stored as false. The tap after
        // that asks for access again.
        dashboard.findViewById(R.id.silent).performClick();
        assertFalse(prefs().getBoolean("SILENT", true));
        dashboard.findViewById(R.id.silent).performClick();
        asked = shadowOf(dashboard).getNextStartedActivity();
        // An OK result from the access screen stores silent as on.
        shadowOf(dashboard).receiveResult(asked, Activity.RESULT_OK, null);
        assertTrue(prefs().getBoolean("SILENT", false));

        // Access granted in the system screen, which reports a cancelled result: stored too.
        dashboard.findViewById(R.id.silent).performClick();
        // The first tap turns silent off and the second asks again. Access is granted before a
        // cancelled result, and silent is still stored as on, so the grant decides, not the result
        // code.
        dashboard.findViewById(R.id.silent).performClick();
        allowSilentMode(true);
        shadowOf(dashboard).receiveResult(shadowOf(dashboard).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(prefs().getBoolean("SILENT", false));
    }
}
