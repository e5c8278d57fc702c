/*
 * Exercises the Takes and Edited Videos tabs of story 1 on the story screen. Each test reaches the
 * screen by tapping story 1 on the dashboard, creates video files with MediaFiles.video and
 * registers their paths in string-array preferences: 1takes for takes, 1edited for edited videos,
 * and 1 for items in processing, whose labels join a take path and a timestamp with ##. It then
 * opens the screen and selects a tab through StoryScreens.showTab. Processing is simulated by
 * broadcasting intents built by progress and the processed action, and rows are checked for
 * counts, durations, dates, the activities they start and whether a long press offers to delete.
 */
package com.pelreto.extempore.script;

import static com.pelreto.extempore.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.pelreto.extempore.Alerts;
import com.pelreto.extempore.MediaFiles;
import com.pelreto.extempore.R;
import com.pelreto.extempore.utility.PrefsUtils;
import com.pelreto.extempore.video.CameraActivity;
import com.pelreto.extempore.video.preview.VideoPreviewActivity;
import com.pelreto.extempore.video.service.ProcessingService;

import host.AndroidHost;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The Takes and Edited Videos tabs of olivia's seed story 1, with videos kept in this test's own storage. */
@RunWith(RobolectricTestRunner.class)
public class TakesFragmentTest {

    /**
     * Epoch milliseconds used to name and date the test videos; OLDER is before NEWER, so the
     * order of rows can be checked.
     */
    private static final long OLDER = 1567500000000L;
    private static final long NEWER = 1567600000000L;

    /** Holds a finger on the view past the long-press time and lifts it, as a user does. */
    private static void longPress(View view) {
        // Down and up share one start time and the same point, so the gesture never moves; passing
        // the long-press timeout plus 200 ms lets the view's long-press handling run before the
        // finger is lifted.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        AndroidHost.pass(ViewConfiguration.getLongPressTimeout() + 200);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        AndroidHost.pass(0);
    }

    /**
     * Builds the broadcast that reports processing progress: the percent for the progress bar, the
     * story id, the label naming the item, and the step that shows as Processing followed by the
     * step.
     */
    private static Intent progress(int storyId, String label, int percent, String step) {
        Intent intent = new Intent(ProcessingService.progressAction);
        intent.putExtra("showProgress", percent);
        // The cast selects the Serializable overload of putExtra, so the id goes in as a boxed
        // Integer rather than as an int extra.
        intent.putExtra("scriptId", (java.io.Serializable) Integer.valueOf(storyId));
        intent.putExtra("originalPath", label);
        intent.putExtra("process", step);
        return intent;
    }

    @Test
    public void takesTabListsTakesNewestFirstAfterNewTakeCellAndDeletesOnLongPress() throws Exception {
        Intent intent = StoryScreens.tapStory(1);
        Application app = StoryScreens.app();
        File older = MediaFiles.video(1, "takes", OLDER, 2);
        File newer = MediaFiles.video(1, "takes", NEWER, 3);
        PrefsUtils.addToStringArrayPreference(app, older.getAbsolutePath(), "1takes");
        PrefsUtils.addToStringArrayPreference(app, newer.getAbsolutePath(), "1takes");
        ScriptManagementActivity screen = StoryScreens.open(intent);
        RecyclerView list = StoryScreens.showTab(screen, 1);

        // The count names only videos, while the adapter also holds the new-take cell at position
        // 0: 2 videos give 3 items.
        assertEquals("2 takes", StoryScreens.count(list));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, StoryScreens.row(list, 0).findViewById(R.id.newTakeContainer).getVisibility());
        SimpleDateFormat shown = new SimpleDateFormat("MMM dd yyyy hh:mm aaa");
        // The last argument to MediaFiles.video appears as the row's duration, 3 showing as 00:03;
        // the newer take, registered second, sits in row 1 above the older one.
        assertEquals("00:03", text(StoryScreens.row(list, 1), R.id.videoTime));
        assertEquals(shown.format(new Date(NEWER)), text(StoryScreens.row(list, 1), R.id.videoDate));
        assertNotNull(((BitmapDrawable) ((ImageView) StoryScreens.row(list, 1).findViewById(R.id.videoSnapshot)).getDrawable()).getBitmap());
        assertEquals("00:02", text(StoryScreens.row(list, 2), R.id.videoTime));
        assertEquals(shown.format(new Date(OLDER)), text(StoryScreens.row(list, 2), R.id.videoDate));

        // The new-take cell starts the camera with story 1 as the intent's story, and a video row
        // starts the preview with its file path.
        StoryScreens.row(list, 0).performClick();
        Intent camera = shadowOf(app).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(Integer.valueOf(1), StoryScreens.story(camera).getId());
        StoryScreens.row(list, 1).performClick();
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), preview.getStringExtra("VideoPath"));

        // A long press must start no activity, only the delete question; confirming removes the
        // row, the path from 1takes and the file itself, and leaves the newer take untouched.
        longPress(StoryScreens.row(list, 2));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Are you sure, you want to delete this video?", Alerts.alertText());
        Alerts.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(new JSONArray().put(newer.getAbsolutePath()).toString(), PrefsUtils.getStringArrayPreference(app, "1takes"));
        assertFalse(older.exists());
        assertTrue(newer.exists());
    }

    @Test
    public void editedVideosTabShowsEditsAndProcessingProgressAndRefreshesWhenProcessingEnds() throws Exception {
        Intent intent = StoryScreens.tapStory(1);
        Application app = StoryScreens.app();
        File take = MediaFiles.video(1, "takes", OLDER, 2);
        File edited = MediaFiles.video(1, "edited", NEWER, 3);
        // The processing label is the source take's path, ##, and a timestamp; stored under key 1
        // it gets a row of its own in the Edited Videos tab.
        String label = take.getAbsolutePath() + "##" + NEWER;
        PrefsUtils.addToStringArrayPreference(app, edited.getAbsolutePath(), "1edited");
        PrefsUtils.addToStringArrayPreference(app, label, "1");
        ScriptManagementActivity screen = StoryScreens.open(intent);
        RecyclerView list = StoryScreens.showTab(screen, 2);

        // The count includes the processing item along with the edited video, and the processing
        // row comes first.
        assertEquals("2 takes", StoryScreens.count(list));
        assertEquals(View.VISIBLE, StoryScreens.row(list, 0).findViewById(R.id.processContainer).getVisibility());
        assertEquals(View.VISIBLE, StoryScreens.row(list, 1).findViewById(R.id.videoContainer).getVisibility());
        assertEquals("00:03", text(StoryScreens.row(list, 1), R.id.videoTime));

        // A progress broadcast whose label matches that row sets its bar to 40 and its text to
        // Processing Captions once it is delivered.
        app.sendBroadcast(progress(1, label, 40, "Captions"));
        AndroidHost.pass(0);
        assertEquals(40, ((ProgressBar) StoryScreens.row(list, 0).findViewById(R.id.circularProgressbar)).getProgress());
        assertEquals("Processing Captions", text(StoryScreens.row(list, 0), R.id.progressText));

        // What the processing service does when the last step succeeds.
        File output = MediaFiles.video(1, "edited", NEWER + 60000, 2);
        // The output is registered as an edited video and the processing label removed before the
        // processed broadcast, so the reload finds the finished state.
        PrefsUtils.addToStringArrayPreference(app, output.getAbsolutePath(), "1edited");
        PrefsUtils.removeFromStringArrayPreference(app, label, "1");
        app.sendBroadcast(new Intent("com.pelreto.video.processed"));
        // The list is reloaded on another thread: until the new rows are laid out, row 0 has no holder.
        AndroidHost.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null && list.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.videoContainer).getVisibility() == View.VISIBLE, 10000);
        // After the reload the processing row is gone: two edited videos, the 2-second output
        // stamped NEWER plus 60 s on top of the 3-second one.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("00:02", text(StoryScreens.row(list, 0), R.id.videoTime));
        assertEquals("00:03", text(StoryScreens.row(list, 1), R.id.videoTime));

        StoryScreens.row(list, 0).performClick();
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(output.getAbsolutePath(), preview.getStringExtra("VideoPath"));
        // A video opened from the Edited Videos tab is marked as processed in the preview intent.
        assertTrue(preview.getBooleanExtra("ProcessedVideo", false));
    }

    @Test
    public void takesListSkipsUnreadableVideosAndReloadsOnReturn() throws Exception {
        Intent intent = StoryScreens.tapStory(1);
        Application app = StoryScreens.app();
        File good = MediaFiles.video(1, "takes", OLDER, 2);
        // This path is never created and the metadata shadow throws for it, so reading its
        // duration fails; the list keeps only the readable take and counts 1.
        String gone = new File(good.getParentFile(), NEWER + ".mp4").getAbsolutePath();
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(gone), new IllegalArgumentException());
        PrefsUtils.addToStringArrayPreference(app, good.getAbsolutePath(), "1takes");
        PrefsUtils.addToStringArrayPreference(app, gone, "1takes");
        ActivityController<ScriptManagementActivity> screen = StoryScreens.start(intent);
        RecyclerView list = StoryScreens.showTab(screen.get(), 1);
        assertEquals("1 takes", StoryScreens.count(list));
        // 2 items: the new-take cell and the one readable take.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("00:02", text(StoryScreens.row(list, 1), R.id.videoTime));

        // Back from the camera with a new take.
        File recorded = MediaFiles.video(1, "takes", NEWER + 1000, 4);
        PrefsUtils.addToStringArrayPreference(app, recorded.getAbsolutePath(), "1takes");
        List<Runnable> load = new ArrayList<>();
        // Background parts of AsyncTasks are collected instead of run, so the test decides when
        // the reload's loading happens.
        ShadowPausedAsyncTask.overrideExecutor(load::add);
        // Pausing and resuming, as on return from the camera, starts a reload of the takes.
        screen.pause().resume();
        // The reload's background part, run here: the list the grid shows changes only when its result is back.
        load.get(0).run();
        // Right after the background part the adapter still holds the old items; the count turns
        // to 2 takes only once the result is delivered, with the 4-second recording in row 1.
        assertEquals(2, list.getAdapter().getItemCount());
        AndroidHost.waitFor(() -> StoryScreens.count(list).equals("2 takes"), 10000);
        assertEquals("00:04", text(StoryScreens.row(list, 1), R.id.videoTime));
    }

    @Test
    public void progressMatchesItsItemByLabelOnlyForThisStory() throws Exception {
        Intent intent = StoryScreens.tapStory(1);
        Application app = StoryScreens.app();
        File take = MediaFiles.video(1, "takes", OLDER, 2);
        File other = MediaFiles.video(1, "takes", NEWER, 2);
        String label = take.getAbsolutePath() + "##" + NEWER;
        // Only one processing label is stored and no edited videos, so the tab shows a single
        // processing row.
        PrefsUtils.addToStringArrayPreference(app, label, "1");
        ScriptManagementActivity screen = StoryScreens.open(intent);
        RecyclerView list = StoryScreens.showTab(screen, 2);
        assertEquals(1, list.getAdapter().getItemCount());

        // The upper-cased label still updates the existing row, so labels match regardless of
        // case, while the same label sent for story 2 changes nothing.
        app.sendBroadcast(progress(1, label.toUpperCase(), 25, "Trim"));
        app.sendBroadcast(progress(2, label, 90, "Music"));
        AndroidHost.pass(0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Processing Trim", text(StoryScreens.row(list, 0), R.id.progressText));
        assertEquals(25, ((ProgressBar) StoryScreens.row(list, 0).findViewById(R.id.circularProgressbar)).getProgress());

        // A story 1 label that matches no row adds a new processing row at the top, pushing the
        // Trim row to position 1.
        app.sendBroadcast(progress(1, other.getAbsolutePath() + "##" + (NEWER + 5), 10, "Logo"));
        AndroidHost.pass(0);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Processing Logo", text(StoryScreens.row(list, 0), R.id.progressText));
        assertEquals("Processing Trim", text(StoryScreens.row(list, 1), R.id.progressText));
    }

    @Test
    public void unreadableProcessingPathsGetNoRowAndProcessingRowsNoDelete() throws Exception {
        Intent intent = StoryScreens.tapStory(1);
        Application app = StoryScreens.app();
        File take = MediaFiles.video(1, "takes", OLDER, 2);
        File edited = MediaFiles.video(1, "edited", NEWER, 3);
        // A path never created and whose metadata read throws; stored as a processing label it
        // gets no row, so the count shows only the edited video.
        String gone = take.getParent() + "/1.mp4";
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(gone), new IllegalArgumentException());
        PrefsUtils.addToStringArrayPreference(app, edited.getAbsolutePath(), "1edited");
        PrefsUtils.addToStringArrayPreference(app, gone + "##" + NEWER, "1");
        RecyclerView list = StoryScreens.showTab(StoryScreens.open(intent), 2);
        assertEquals("1 takes", StoryScreens.count(list));

        // Progress for another label on the unreadable path adds no row, while progress for the
        // readable take adds a processing row: 2 items.
        app.sendBroadcast(progress(1, gone + "##" + OLDER, 30, "Trim"));
        app.sendBroadcast(progress(1, take.getAbsolutePath() + "##" + NEWER, 30, "Trim"));
        AndroidHost.pass(0);
        assertEquals(2, list.getAdapter().getItemCount());
        // A long press on the processing row opens no delete question and leaves the edited video
        // in place.
        longPress(StoryScreens.row(list, 0));
        assertNull(Alerts.alertText());
        assertTrue(edited.exists());
    }
}
