package com.pelreto.extempore.profile;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.pelreto.extempore.Session;

import host.AndroidHost;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Test support for the dashboard area: opening the dashboard and reading the app's alerts. */
final class Screens {

    private Screens() {
    }

    /** Signs in with the token, starts the dashboard the splash asked for and waits for its story list. */
    static MyDashboardActivity dashboard(String token) throws Exception {
        MyDashboardActivity dashboard =
                Robolectric.buildActivity(MyDashboardActivity.class, Session.restore(token)).setup().get();
        AndroidHost.pass(0);
        StoryListFragment list = (StoryListFragment) dashboard.getSupportFragmentManager().findFragmentByTag("ScriptList");
        AndroidHost.waitFor(() -> !list.loading, 10000);
        return dashboard;
    }

    /** The fragment shown under the tag, after the pending transactions ran. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(MyDashboardActivity dashboard, String tag) {
        AndroidHost.pass(0);
        return (T) dashboard.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The alert shown last, or null when the last dialog shown is no showing alert. */
    static AlertDialog alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /** The message of the alert shown last, or null when none shows. */
    static String alertText() {
        AlertDialog alert = alert();
        return alert == null ? null : ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE or _NEGATIVE) of the alert shown last. */
    static void press(int which) {
        alert().getButton(which).performClick();
        AndroidHost.pass(0);
    }

    static final int OK = DialogInterface.BUTTON_POSITIVE;
    static final int CANCEL = DialogInterface.BUTTON_NEGATIVE;
}
