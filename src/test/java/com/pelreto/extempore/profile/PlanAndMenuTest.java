/*
 * Drives the dashboard's plan and menu tabs against the backend and checks what each tab shows and
 * where each tap leads. Both tests open a tab with Screens.dashboardTab. They then read views, the
 * intents that were started, or the fragment shown in the dashboard container.
 */
package com.pelreto.extempore.profile;

import static com.pelreto.extempore.Views.drawable;
import static com.pelreto.extempore.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.pelreto.extempore.R;
import com.pelreto.extempore.WebViewActivity;

import host.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlanAndMenuTest {

    @Test
    public void planTabShowsPlanAndUpgradeOpensItsPage() throws Exception {
        // The token's account is on the Pro plan, so the plan tab is filled from that plan's
        // details.
        MyDashboardActivity dashboard = Screens.dashboardTab("token-olivia", R.id.settingsView);
        assertEquals("Pro", text(dashboard, R.id.planName));
        assertEquals("Every editing feature and room for many stories.", text(dashboard, R.id.planDescription));
        ListView features = dashboard.findViewById(R.id.planOptionsList);
        // Seven feature rows. Index 4 below is the fifth row, counting from zero.
        assertEquals(7, features.getAdapter().getCount());
        assertEquals("Green screen backgrounds", features.getAdapter().getItem(4));
        assertEquals(R.drawable.plan_icon, drawable(dashboard, R.id.planIcon));

        dashboard.findViewById(R.id.upgradeBtn).performClick();
        // startNext launches the activity the click asked for, so its WebView has already been
        // told which address to load.
        WebViewActivity page = (WebViewActivity) AndroidHost.startNext();
        assertEquals("https://service.example/pricing",
                shadowOf((WebView) page.findViewById(R.id.webContent)).getLastLoadedUrl());

        // Recreated (e.g. rotated) while the plan tab shows: restores without a crash.
        Screens.controller.recreate();
        // Runs the work queued by recreation, so a crash during restore fails this test.
        AndroidHost.pass(0);
    }

    @Test
    public void menuOpensSettingsPagesShareAndStore() throws Exception {
        MyDashboardActivity dashboard = Screens.dashboardTab("token-olivia", R.id.menuView);
        assertEquals("Hi! Olivia Park", text(dashboard, R.id.profileName));
        ListView menu = dashboard.findViewById(R.id.menuList);
        // Indexed by menu position. The null slots are positions 0, 2 and 4, which open a
        // fragment, a share chooser and the store, and are checked further down.
        String[] pages = {null, "https://helpdesk.example/support/tickets/new", null, "https://product.example/faqs", null, "https://chat.example/"};
        for (int position : new int[] {1, 3, 5}) {
            // getNextStartedActivity removes each intent it returns, so every loop turn sees only
            // the intent from its own tap.
            menu.performItemClick(null, position, position);
            Intent page = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(pages[position], page.getStringExtra("UrlToBeLoaded"));
        }
        menu.performItemClick(null, 2, 2);
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the ending is checked, so any text before the link in the shared message passes.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://product.example/sales"));

        menu.performItemClick(null, 4, 4);
        assertEquals("market://details?id=com.pelreto.extempore",
                shadowOf(dashboard).getNextStartedActivity().getDataString());

        // Position 0 swaps in a fragment rather than starting an activity, so the queued
        // transaction must run before the container is read.
        menu.performItemClick(null, 0, 0);
        AndroidHost.pass(0);
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.dashboardLayout) instanceof SettingsFragment);
        // Back pops the settings fragment and brings back the menu fragment in the same container.
        dashboard.onBackPressed();
        AndroidHost.pass(0);
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.dashboardLayout) instanceof MenuFragment);
    }
}
