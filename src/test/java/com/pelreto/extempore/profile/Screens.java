package com.pelreto.extempore.profile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.pelreto.extempore.Session;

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

/** Test support for the dashboard area: opening the dashboard and its tabs, tapping buttons, the backend outside the app. */
final class Screens {

    private Screens() {
    }

    /** The controller of the dashboard opened last, to pause and resume it as the OS does. */
    static ActivityController<MyDashboardActivity> controller;

    /** Signs in with the token, starts the dashboard the splash asked for and waits for its story list. */
    static MyDashboardActivity dashboard(String token) throws Exception {
        controller = Robolectric.buildActivity(MyDashboardActivity.class, Session.restore(token)).setup();
        MyDashboardActivity dashboard = controller.get();
        AndroidHost.pass(0);
        StoryListFragment list = (StoryListFragment) dashboard.getSupportFragmentManager().findFragmentByTag("ScriptList");
        AndroidHost.waitFor(() -> !list.loading, 10000);
        return dashboard;
    }

    /** Signs in with the token, opens the dashboard and taps the footer tab with the id (e.g. R.id.profileView). */
    static MyDashboardActivity dashboardTab(String token, int tab) throws Exception {
        MyDashboardActivity dashboard = dashboard(token);
        dashboard.findViewById(tab).performClick();
        AndroidHost.pass(0);
        return dashboard;
    }

    /** The fragment shown under the tag, after the pending transactions ran. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(MyDashboardActivity dashboard, String tag) {
        AndroidHost.pass(0);
        return (T) dashboard.getSupportFragmentManager().findFragmentByTag(tag);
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
