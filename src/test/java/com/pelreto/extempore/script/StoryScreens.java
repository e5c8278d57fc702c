package com.pelreto.extempore.script;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.pelreto.extempore.R;
import com.pelreto.extempore.Session;
import com.pelreto.extempore.profile.MyDashboardActivity;
import com.pelreto.extempore.profile.StoryListFragment;
import com.pelreto.extempore.script.model.Script;

import host.AndroidHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.concurrent.TimeUnit;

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
        AndroidHost.waitFor(() -> editor.isFinishing() || alertText() != null, 10000);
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

    public static Script story(Intent intent) {
        return intent.getParcelableExtra("Story");
    }

    /** Makes a real video of the given seconds with ffmpeg at <storage>/Extempore/<id>/<folder>/<millis>.mp4. */
    public static File video(int storyId, String folder, long millis, int seconds) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Extempore/" + storyId + "/" + folder);
        dir.mkdirs();
        File file = new File(dir, millis + ".mp4");
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "testsrc=size=160x120:rate=10", "-t", String.valueOf(seconds), "-pix_fmt", "yuv420p",
                file.getAbsolutePath()).redirectErrorStream(true).start();
        if (!ffmpeg.waitFor(60, TimeUnit.SECONDS) || ffmpeg.exitValue() != 0) throw new AssertionError("ffmpeg failed");
        // MediaMetadataRetriever is shadowed: it tells what ffmpeg made.
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(seconds * 1000));
        Bitmap frame = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame(file.getAbsolutePath(), 100, frame);
        ShadowMediaMetadataRetriever.addFrame(file.getAbsolutePath(), 200, frame);
        return file;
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
        return ((TextView) ((View) list.getParent()).findViewById(R.id.takeCount)).getText().toString();
    }

    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AndroidHost.pass(0);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The alert shown last, or null when none shows. */
    static AlertDialog alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    static String alertText() {
        AlertDialog alert = alert();
        return alert == null ? null : ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }
}
