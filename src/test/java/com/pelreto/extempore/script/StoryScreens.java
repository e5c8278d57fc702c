package com.pelreto.extempore.script;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelreto.extempore.Alerts;
import com.pelreto.extempore.R;
import com.pelreto.extempore.Session;
import com.pelreto.extempore.Views;
import com.pelreto.extempore.profile.MyDashboardActivity;
import com.pelreto.extempore.profile.StoryListFragment;
import com.pelreto.extempore.script.model.Script;

import host.AndroidHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test support for the story screens: reaching a story as a user does, and reading what shows. */
public final class StoryScreens {

    private StoryScreens() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs olivia in, opens the dashboard, taps the story with this id and returns the screen it asked for. */
    public static Intent tapStory(int id) throws Exception {
        MyDashboardActivity dashboard =
                Robolectric.buildActivity(MyDashboardActivity.class, Session.restore("token-olivia")).setup().get();
        StoryListFragment list = (StoryListFragment) dashboard.getSupportFragmentManager().findFragmentByTag("ScriptList");
        AndroidHost.waitFor(() -> !list.allStories.isEmpty(), 10000);
        AndroidHost.pass(0);
        int position = 0;
        while (list.allStories.get(position).getId() != id) position++;
        RecyclerView rows = list.getView().findViewById(R.id.scriptsList);
        rows.scrollToPosition(position);
        AndroidHost.pass(0);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(dashboard).getNextStartedActivity();
    }

    /** Saves a new story through the editor opened without a story; returns the story screen it asked for. */
    static Intent addStory(String title, String description) throws Exception {
        AddEditStoryActivity editor = Robolectric.buildActivity(AddEditStoryActivity.class).setup().get();
        return save(editor, title, description);
    }

    /** Types title and description into the editor, presses save and returns the screen it asked for. */
    static Intent save(AddEditStoryActivity editor, String title, String description) throws Exception {
        ((EditText) editor.findViewById(R.id.scriptHeader)).setText(title);
        ((EditText) editor.findViewById(R.id.scriptDescription)).setText(description);
        editor.saveScript(null);
        AndroidHost.waitFor(() -> editor.isFinishing() || Alerts.alertText() != null, 10000);
        return shadowOf(editor).getNextStartedActivity();
    }

    /** Starts the story screen for the intent and grants the storage permissions it asks for, one after the other. */
    public static ScriptManagementActivity open(Intent intent) {
        return start(intent).get();
    }

    public static ActivityController<ScriptManagementActivity> start(Intent intent) {
        ActivityController<ScriptManagementActivity> screen =
                Robolectric.buildActivity(ScriptManagementActivity.class, intent).setup();
        AndroidHost.pass(0);
        AndroidHost.grantRequestedPermissions(screen.get());
        AndroidHost.grantRequestedPermissions(screen.get());
        AndroidHost.pass(0);
        return screen;
    }

    /** The story the intent hands the screen. */
    public static Script story(Intent intent) {
        return intent.getParcelableExtra("Story");
    }

    /** A story as the backend sends it (a null text: a story without one). */
    public static Script story(int id, String title, String text) {
        JsonObject story = new JsonObject();
        story.addProperty("id", id);
        story.addProperty("scriptTitle", title);
        story.addProperty("scriptDescription", text);
        return new Gson().fromJson(story, Script.class);
    }

    /** Shows the tab (1 Takes, 2 Edited Videos) and waits until its list has loaded; returns the list. */
    public static RecyclerView showTab(ScriptManagementActivity screen, int tab) throws Exception {
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(tab).select();
        TakesFragment page = null;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TakesFragment
                    && fragment.getArguments().getString("EditedVideo").equals(tab == 1 ? "Takes" : "Edited Videos")) {
                page = (TakesFragment) fragment;
            }
        }
        TextView count = page.getView().findViewById(R.id.takeCount);
        AndroidHost.waitFor(() -> count.getText().length() > 0, 10000);
        return page.getView().findViewById(R.id.videoList);
    }

    public static String count(RecyclerView list) {
        return Views.text((View) list.getParent(), R.id.takeCount);
    }

    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AndroidHost.pass(0);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
