/*
 * Tests ScriptManagementActivity, the screen opened by tapping a story in the dashboard list.
 * StoryScreens.tapStory returns the intent that tap produces. Tests either build the activity from
 * it and grant storage permissions themselves, or let StoryScreens.open do both. Tabs are checked
 * through their custom headers: headers reads the labels, and highlighted finds the labels drawn
 * in the primary colour, which marks the selected tab.
 */
package com.pelreto.extempore.script;

import static com.pelreto.extempore.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.pelreto.extempore.Alerts;
import com.pelreto.extempore.R;
import com.pelreto.extempore.profile.model.PlanDetails;
import com.pelreto.extempore.script.model.Script;
import com.pelreto.extempore.utility.ExtemporeApplication;
import com.pelreto.extempore.video.TelePrompterActivity;

import host.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The story screen of a seed story of olivia (Pro), which these tests only read. */
@RunWith(RobolectricTestRunner.class)
public class ScriptManagementActivityTest {

    private static List<String> headers(TabLayout tabs) {
        List<String> labels = new ArrayList<>();
        // Reads each tab's custom view, so a tab without one fails here.
        for (int i = 0; i < tabs.getTabCount(); i++) labels.add(text(tabs.getTabAt(i).getCustomView(), R.id.nav_label));
        return labels;
    }

    /** The tabs whose header shows the primary colour. */
    private static List<Integer> highlighted(TabLayout tabs) {
        List<Integer> selected = new ArrayList<>();
        // Colours are compared as packed ints, and only an exact match with the primary colour
        // counts as highlighted.
        int primary = tabs.getResources().getColor(R.color.colorPrimary);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView label = tabs.getTabAt(i).getCustomView().findViewById(R.id.nav_label);
            if (label.getCurrentTextColor() == primary) selected.add(i);
        }
        return selected;
    }

    private static <T extends Fragment> T page(ScriptManagementActivity screen, Class<T> type) {
        // Returns the first attached fragment of the type, or null if none is attached.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    @Test
    public void showsStoryWithItsTabsAfterStoragePermissionsAndMovesTheHighlight() throws Exception {
        Intent intent = StoryScreens.tapStory(1);
        Script story = StoryScreens.story(intent);
        ScriptManagementActivity screen = Robolectric.buildActivity(ScriptManagementActivity.class, intent).setup().get();
        AndroidHost.pass(0);
        assertEquals(story.getScriptTitle(), text(screen.getWindow().getDecorView(), R.id.scriptTitle));
        assertEquals(story.getUpdatedAt(), text(screen.getWindow().getDecorView(), R.id.scriptedDate));
        TabLayout tabs = screen.findViewById(R.id.tabs);
        // No tabs exist until the storage permissions are granted.
        assertEquals(0, tabs.getTabCount());
        // The first grant must find a pending request. The second covers any further request, and
        // its result is not checked.
        assertTrue(AndroidHost.grantRequestedPermissions(screen));
        AndroidHost.grantRequestedPermissions(screen);
        AndroidHost.pass(0);

        assertEquals(List.of("Story", "Takes", "Edited Videos"), headers(tabs));
        assertEquals(List.of(0), highlighted(tabs));
        // Selecting a tab moves the ViewPager, and the highlight follows it.
        tabs.getTabAt(1).select();
        AndroidHost.pass(0);
        assertEquals(1, screen.viewPager.getCurrentItem());
        assertEquals(List.of(1), highlighted(tabs));
    }

    @Test
    public void storyTabShowsTextWithLineBreaksAndOpensTeleprompter() throws Exception {
        Intent intent = StoryScreens.tapStory(1);
        ScriptManagementActivity screen = StoryScreens.open(intent);
        View storyPage = page(screen, StoryFragment.class).getView();
        assertEquals("Product launch", text(storyPage, R.id.scriptHeader));
        // Line breaks in the story text are kept in the description view.
        assertEquals("Welcome everyone.\nToday we show the new range.", text(storyPage, R.id.scriptDescription));

        storyPage.findViewById(R.id.telePromptMode).performClick();
        Intent next = shadowOf(StoryScreens.app()).getNextStartedActivity();
        assertEquals(TelePrompterActivity.class.getName(), next.getComponent().getClassName());
        // The teleprompter receives the same story, id 1.
        assertEquals(Integer.valueOf(1), StoryScreens.story(next).getId());
    }

    @Test
    public void planWithoutStylingOrTeleprompterHidesEditedVideosAndTeleprompter() throws Exception {
        Intent intent = StoryScreens.tapStory(1);
        // The cached plan is changed after tapStory but before the screen opens, so the screen
        // builds its tabs from the changed plan.
        PlanDetails plan = ExtemporeApplication.getInstance().getAccountInfo().getPlanDetails();
        plan.setStyling(false);
        plan.setTeleprompter(false);
        ScriptManagementActivity screen = StoryScreens.open(intent);
        assertEquals(List.of("Story", "Takes"), headers(screen.findViewById(R.id.tabs)));
        assertEquals(View.GONE, page(screen, StoryFragment.class).getView().findViewById(R.id.telePromptMode).getVisibility());
    }

    @Test
    public void refusingStorageAccessClosesTheScreen() throws Exception {
        Intent intent = StoryScreens.tapStory(1);
        ScriptManagementActivity screen = Robolectric.buildActivity(ScriptManagementActivity.class, intent).setup().get();
        // Delivers request code 1 with a denied result by hand, as the system would after a
        // refusal.
        screen.onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(screen.isFinishing());
        assertEquals("Read External devices storage is mandatory for this app", ShadowToast.getTextOfLatestToast());
        // The screen finishes without ever building its tabs.
        assertEquals(0, ((TabLayout) screen.findViewById(R.id.tabs)).getTabCount());
    }

    @Test
    public void arrivingFromTheEditScreenAlertsThenShowsEditedVideos() throws Exception {
        Intent intent = StoryScreens.tapStory(1);
        // With isFromFilter set, the screen shows an alert first and stays on tab 0.
        intent.putExtra("isFromFilter", true);
        ScriptManagementActivity screen = StoryScreens.open(intent);
        assertTrue(Alerts.alertText().startsWith("Please check back here shortly for the processed videos."));
        assertEquals(0, screen.viewPager.getCurrentItem());

        Alerts.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One second of scheduled work lets the move to the third tab, index 2, run after the
        // alert closes.
        AndroidHost.pass(1000);
        assertEquals(null, Alerts.alert());
        assertEquals(2, screen.viewPager.getCurrentItem());
        assertEquals(List.of(2), highlighted(screen.findViewById(R.id.tabs)));
    }
}
