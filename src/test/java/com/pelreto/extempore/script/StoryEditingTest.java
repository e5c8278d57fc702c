/*
 * Drives the story editor and story screen in Robolectric as olivia, who is signed in first by
 * Session.restore. A story is added by typing into AddEditStoryActivity through StoryScreens.save,
 * whose returned intent is the story screen the editor started; StoryScreens.open starts that
 * screen and grants its permissions so its pages are laid out. An edit goes from the story page's
 * save button to the editor and back to a reopened screen. A rejected save must leave the editor
 * open with an alert, and deleting must clear the story's video files and preference lists and
 * drop it from the dashboard list.
 */
package com.pelreto.extempore.script;

import static com.pelreto.extempore.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.pelreto.extempore.Alerts;
import com.pelreto.extempore.MediaFiles;
import com.pelreto.extempore.R;
import com.pelreto.extempore.Session;
import com.pelreto.extempore.profile.MyDashboardActivity;
import com.pelreto.extempore.profile.StoryListFragment;
import com.pelreto.extempore.script.model.Script;
import com.pelreto.extempore.utility.PrefsUtils;

import host.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** Adding, editing and deleting stories of olivia; every story these tests change is one they add. */
@RunWith(RobolectricTestRunner.class)
public class StoryEditingTest {

    /**
     * Returns the view of the first StoryFragment attached to the screen, or null when none is;
     * the description is then looked up inside this page rather than across the whole window.
     */
    private static View storyPage(ScriptManagementActivity screen) {
        for (androidx.fragment.app.Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StoryFragment) return fragment.getView();
        }
        return null;
    }

    @Test
    public void addedStoryOpensItsScreenAndAnEditReopensItWithTheNewText() throws Exception {
        Session.restore("token-olivia");
        Intent added = StoryScreens.addStory("Team intro", "Hello team.");
        assertEquals(ScriptManagementActivity.class.getName(), added.getComponent().getClassName());
        Script story = StoryScreens.story(added);
        // The story parcelled into the intent already carries the id the save assigned, and later
        // steps compare against it.
        assertTrue(story.getId() > 5);
        ScriptManagementActivity screen = StoryScreens.open(added);
        assertEquals("Team intro", text(screen.getWindow().getDecorView(), R.id.scriptTitle));

        // The story page's save button starts the editor for this story; building the editor from
        // that started intent makes it load the current title and text.
        storyPage(screen).findViewById(R.id.saveScriptBtn).performClick();
        AddEditStoryActivity editor = Robolectric.buildActivity(AddEditStoryActivity.class,
                shadowOf(StoryScreens.app()).getNextStartedActivity()).setup().get();
        assertEquals("Edit Story", text(editor.getWindow().getDecorView(), R.id.title));
        assertEquals("Team intro", text(editor.getWindow().getDecorView(), R.id.scriptHeader));
        assertEquals("Hello team.", text(editor.getWindow().getDecorView(), R.id.scriptDescription));

        Intent reopened = StoryScreens.save(editor, "Team intro, take two", "Hello team.\nWelcome back.");
        // A successful save finishes the editor; the unchanged id shows the edit updated this
        // story, and FLAG_ACTIVITY_CLEAR_TOP brings a running story screen forward with anything
        // above it closed.
        assertTrue(editor.isFinishing());
        assertEquals(story.getId(), StoryScreens.story(reopened).getId());
        assertNotEquals(0, reopened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ScriptManagementActivity again = StoryScreens.open(reopened);
        assertEquals("Team intro, take two", text(again.getWindow().getDecorView(), R.id.scriptTitle));
        assertEquals("Hello team.\nWelcome back.", text(storyPage(again), R.id.scriptDescription));
    }

    @Test
    public void failedSaveShowsTheServersMessageAndKeepsTheEditorOpen() throws Exception {
        Session.restore("token-olivia");
        AddEditStoryActivity editor = Robolectric.buildActivity(AddEditStoryActivity.class).setup().get();
        // A title of only spaces is rejected: save then stops waiting when an alert shows instead
        // of when the editor finishes, and returns null since nothing was started.
        assertNull(StoryScreens.save(editor, "  ", "No title."));
        assertEquals("The story title is required.", Alerts.alertText());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void deletingAStoryClearsItsVideosClosesTheScreenAndLeavesTheDashboardList() throws Exception {
        ActivityController<MyDashboardActivity> dashboard =
                Robolectric.buildActivity(MyDashboardActivity.class, Session.restore("token-olivia")).setup();
        // The list fragment is found by its tag; waiting for its first load before stopping the
        // dashboard means the restart below works on an already filled list.
        StoryListFragment list = (StoryListFragment) dashboard.get().getSupportFragmentManager().findFragmentByTag("ScriptList");
        AndroidHost.waitFor(() -> !list.allStories.isEmpty(), 10000);
        dashboard.pause().stop();

        Intent added = StoryScreens.addStory("Old pitch", "To be removed.");
        int id = StoryScreens.story(added).getId();
        File take = MediaFiles.video(id, "takes", 1567000000000L, 1);
        File edit = MediaFiles.video(id, "edited", 1567000100000L, 1);
        Context app = StoryScreens.app();
        // The paths are registered under the story id followed by takes or edited, the keys the
        // story screen reads for its video lists.
        PrefsUtils.addToStringArrayPreference(app, take.getAbsolutePath(), id + "takes");
        PrefsUtils.addToStringArrayPreference(app, edit.getAbsolutePath(), id + "edited");
        ScriptManagementActivity screen = StoryScreens.open(added);

        screen.findViewById(R.id.deleteScript).performClick();
        assertEquals("Would you really like to remove story and its videos?", Alerts.alertText());
        Alerts.press(DialogInterface.BUTTON_POSITIVE);
        // Deleting ends asynchronously, so the test waits up to 10 seconds for the screen to
        // finish before checking files and lists.
        AndroidHost.waitFor(screen::isFinishing, 10000);
        assertFalse(take.exists());
        assertFalse(edit.exists());
        // An emptied list reads back as [], the same value an unset key returns.
        assertEquals("[]", PrefsUtils.getStringArrayPreference(app, id + "takes"));
        assertEquals("[]", PrefsUtils.getStringArrayPreference(app, id + "edited"));

        // Bringing the dashboard back makes it load its stories again; the deleted id must then be
        // absent.
        dashboard.restart().resume();
        AndroidHost.waitFor(() -> !list.allStories.isEmpty(), 10000);
        assertTrue(list.allStories.stream().noneMatch(s -> s.getId() == id));
    }
}
