package com.pelreto.extempore.profile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.pelreto.extempore.Session;
import com.pelreto.extempore.utility.CommonUtils;
import com.pelreto.extempore.utility.ExtemporeApplication;

import host.AndroidHost;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Test support for the dashboard area: opening the dashboard and reading the app's alerts. */
final class Screens {

    private Screens() {
    }

    /** The controller of the dashboard opened last, to pause and resume it as the OS does. */
    static ActivityController<MyDashboardActivity> controller;

    /**
     * Signs in with the token as a newly started app does (Session.restore), first dropping what
     * an earlier sign-in of this test or earlier tests left in memory; returns the dashboard intent.
     */
    static Intent signIn(String token) throws Exception {
        forgetDialogsOfEarlierTests();
        ExtemporeApplication.getInstance().setUserProfile(null);
        ExtemporeApplication.getInstance().setAccountInfo(null);
        return Session.restore(token);
    }

    /** Signs in with the token, starts the dashboard the splash asked for and waits for its story list. */
    static MyDashboardActivity dashboard(String token) throws Exception {
        controller = Robolectric.buildActivity(MyDashboardActivity.class, signIn(token)).setup();
        MyDashboardActivity dashboard = controller.get();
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

    /**
     * CommonUtils keeps the last alert and progress dialog in statics, which outlive a test (the
     * app's process would not): a dialog left showing by an earlier test belongs to a looper that
     * is gone, and dismissing it makes CommonUtils drop every later alert. Forgets them, as a new
     * process starts without them.
     */
    static void forgetDialogsOfEarlierTests() throws Exception {
        for (String name : new String[] {"alertDialog", "progressDialog"}) {
            Field field = CommonUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Closes the dialogs a test leaves showing, so that no later test finds them in CommonUtils. */
    static void closeDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) dialog.dismiss();
        }
        AndroidHost.pass(0);
    }

    /** Taps the button of the activity that shows the label. */
    static void tap(Activity activity, String label) {
        button(activity.getWindow().getDecorView(), label).performClick();
        AndroidHost.pass(0);
    }

    private static View button(View view, String label) {
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = button(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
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

    /** Presses a button (e.g. OK, DialogInterface.BUTTON_POSITIVE) of the alert shown last. */
    static void press(int which) {
        alert().getButton(which).performClick();
        AndroidHost.pass(0);
    }

    static final int OK = DialogInterface.BUTTON_POSITIVE;

    /**
     * The OS's part of a device with Google Play services: installs the Play services and Play Store
     * packages, signed with Google's certificate (the first one the library itself trusts).
     */
    static void installPlayServices() throws Exception {
        Field known = Class.forName("com.google.android.gms.common.zzh").getDeclaredField("zzx");
        known.setAccessible(true);
        Method bytes = Class.forName("com.google.android.gms.common.zze").getDeclaredMethod("getBytes");
        bytes.setAccessible(true);
        Signature google = new Signature((byte[]) bytes.invoke(((Object[]) known.get(null))[0]));
        Application app = RuntimeEnvironment.getApplication();
        for (String name : new String[] {"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = 20000000;
            info.signatures = new Signature[] {google};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    /** Posts JSON to the backend stand-in as the token's user, outside the app; returns the answer. */
    static String post(String endpoint, String token, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AndroidHost.backend().baseUrl() + endpoint).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Authorization", "Bearer " + token);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }
}
