/*
 * Tests the dashboard: the story list and its search, the add-story gate for the plan limit and
 * client mode, the footer tabs, and the count the limit uses. Each test opens the dashboard for a
 * fixture token through Screens.dashboard. The fixture accounts differ: one has room for another
 * story, one already has its maximum of two, and one is in client mode. pass(0) after each UI
 * action runs the posted work and layout before views are read. The last test creates its own
 * account through Screens.post, so the stories it adds cannot affect other tests.
 */
package com.pelreto.extempore.profile;

import static com.pelreto.extempore.Views.drawable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelreto.extempore.Alerts;
import com.pelreto.extempore.R;
import com.pelreto.extempore.script.AddEditStoryActivity;
import com.pelreto.extempore.script.ScriptManagementActivity;
import com.pelreto.extempore.script.model.Script;

import host.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * findViewHolderForAdapterPosition returns null for rows not laid out, so callers run the
     * looper first.
     */
    private static TextView row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.scriptHeading);
    }

    @Test
    public void listsStoriesFiltersBySearchAndOpensTappedStory() throws Exception {
        MyDashboardActivity dashboard = Screens.dashboard("token-ben");
        RecyclerView list = dashboard.findViewById(R.id.scriptsList);
        // Lets the loaded list bind and lay out its rows.
        AndroidHost.pass(0);
        assertEquals("You have a total of 2 stories", ((TextView) dashboard.findViewById(R.id.scriptsCount)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Introduction", row(list, 0).getText().toString());

        ((EditText) dashboard.findViewById(R.id.searchInput)).setText("PASTA");
        // "PASTA" is not in the matching story's title, so the filter looks past the title, and it
        // ignores case.
        AndroidHost.pass(0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Cooking tips", row(list, 0).getText().toString());

        // After filtering, position 0 is the filtered story, and tapping it passes that story
        // under the "Story" extra.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ScriptManagementActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Cooking tips", ((Script) next.getParcelableExtra("Story")).getScriptTitle());
    }

    @Test
    public void addStoryOpensEditorOnlyBelowPlanLimitAndNotInClientMode() throws Exception {
        MyDashboardActivity olivia = Screens.dashboard("token-olivia");
        olivia.findViewById(R.id.addScript).performClick();
        assertEquals(AddEditStoryActivity.class.getName(),
                shadowOf(olivia).getNextStartedActivity().getComponent().getClassName());

        MyDashboardActivity ben = Screens.dashboard("token-ben");
        // At its limit, the add button shows the limit alert and starts nothing.
        ben.findViewById(R.id.addScript).performClick();
        assertNull(shadowOf(ben).getNextStartedActivity());
        assertEquals("Maximum number of stories reached, Please delete one to add a new story.", Alerts.alertText());

        MyDashboardActivity carla = Screens.dashboard("token-carla");
        // In client mode, adding is refused with its own message even though the limit is not
        // reached.
        carla.findViewById(R.id.addScript).performClick();
        assertNull(shadowOf(carla).getNextStartedActivity());
        assertEquals("Please contact your Agency Administrator to Create a new Story. ", Alerts.alertText());
    }

    @Test
    public void footerSwitchesTabsAndHighlightsOneIcon() throws Exception {
        MyDashboardActivity dashboard = Screens.dashboard("token-olivia");
        // Each row pairs a footer view with the icon it shows when selected. Home's selected icon
        // is R.drawable.home itself.
        int[][] tabs = {
                {R.id.settingsView, R.drawable.plan_active},
                {R.id.profileView, R.drawable.profile_selected},
                {R.id.menuView, R.drawable.menu_selected},
                {R.id.homeView, R.drawable.home}};
        // The fragments are in the same order as the tabs, and each tab places one in
        // R.id.dashboardLayout.
        Class<?>[] fragments = {MyPlanFragment.class, ProfileFragment.class, MenuFragment.class, StoryListFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            dashboard.findViewById(tabs[i][0]).performClick();
            AndroidHost.pass(0);
            assertTrue(fragments[i].isInstance(dashboard.getSupportFragmentManager().findFragmentById(R.id.dashboardLayout)));
            assertEquals(tabs[i][1], drawable(dashboard, tabs[i][0]));
        }
        // After home is selected, the other three icons are back in their unselected form, so only
        // one icon is highlighted.
        assertEquals(R.drawable.settings, drawable(dashboard, R.id.settingsView));
        assertEquals(R.drawable.profile, drawable(dashboard, R.id.profileView));
        assertEquals(R.drawable.menu, drawable(dashboard, R.id.menuView));
    }

    @Test
    public void searchIgnoresCaseRestoresOnEmptyAndNeverChangesTheLimitCount() throws Exception {
        MyDashboardActivity dashboard = Screens.dashboard("token-ben");
        RecyclerView list = dashboard.findViewById(R.id.scriptsList);
        EditText search = dashboard.findViewById(R.id.searchInput);
        search.setText("iNtRo");
        AndroidHost.pass(0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Introduction", row(list, 0).getText().toString());
        search.setText("no such words");
        AndroidHost.pass(0);
        assertEquals(0, list.getAdapter().getItemCount());
        // The empty result uses different wording from the non-empty count.
        assertEquals("You have total 0 stories", ((TextView) dashboard.findViewById(R.id.scriptsCount)).getText().toString());

        // The list is filtered to nothing, yet the limit alert still shows, so the limit counts
        // all stories and not the shown rows.
        dashboard.findViewById(R.id.addScript).performClick();
        assertEquals("Maximum number of stories reached, Please delete one to add a new story.", Alerts.alertText());
        search.setText("");
        AndroidHost.pass(0);
        // Clearing the search restores the full list of two.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void storyLimitIsStrictAndUsesTheCountReloadedOnReturn() throws Exception {
        // A new Basic user (limit 2) made by a first social login, so no other test sees its stories.
        String id = UUID.randomUUID().toString();
        // A random provider id makes the login create a new account on each run.
        String answer = Screens.post("login", "", "{\"isSocial\":true,\"provider\":\"Google\",\"provider_id\":\"t4-"
                + id + "\",\"email\":\"t4-" + id + "@example.com\",\"name\":\"Tess Four\"}");
        // The regex keeps only the token value. If the answer has no token, replaceAll returns the
        // whole answer unchanged.
        String token = answer.replaceAll(".*\"token\":\"([^\"]+)\".*", "$1");
        // One story keeps the account below its limit, so the first tap must open the editor.
        Screens.post("add-story", token, "{\"scriptTitle\":\"First\",\"scriptDescription\":\"One\"}");

        MyDashboardActivity dashboard = Screens.dashboard(token);
        dashboard.findViewById(R.id.addScript).performClick();
        assertEquals(AddEditStoryActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        // The editor saved a second story; back on the dashboard the list is loaded again.
        Screens.post("add-story", token, "{\"scriptTitle\":\"Second\",\"scriptDescription\":\"Two\"}");
        // The list fragment is found by its "ScriptList" tag to watch its loading flag.
        StoryListFragment list = Screens.fragment(dashboard, "ScriptList");
        // Pause then resume is the return to the dashboard that triggers the reload.
        Screens.controller.pause().resume();
        AndroidHost.waitFor(() -> !list.loading, 10000);
        // The reloaded count equals the limit of two. The next tap is refused, so reaching the
        // limit already blocks adding.
        assertEquals(2, dashboard.storyCount);
        dashboard.findViewById(R.id.addScript).performClick();
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        assertEquals("Maximum number of stories reached, Please delete one to add a new story.", Alerts.alertText());
    }
}
