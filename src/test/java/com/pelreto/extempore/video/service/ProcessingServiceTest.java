/*
 * Checks how saved edits become a finished take: a batch of steps saved in the editor is run by
 * ProcessingService, which broadcasts each step's progress, lists the result under the story's
 * edited takes, posts a notification and mails a status. Tests drive the editor to save, then run
 * the service in Robolectric and wait on the main looper while ffmpeg and network threads work.
 * Preferences, the notification manager, the backend's mail log and VideoProcessingReceiver's
 * static queue are shared across tests, so counts are taken as a difference from the value read
 * before the action. A batch saved while another runs is queued and started once the first is
 * done.
 */
package com.pelreto.extempore.video.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelreto.extempore.MediaFiles;
import com.pelreto.extempore.R;
import com.pelreto.extempore.Session;
import com.pelreto.extempore.script.ScriptManagementActivity;
import com.pelreto.extempore.script.StoryScreens;
import com.pelreto.extempore.script.model.Script;
import com.pelreto.extempore.utility.PrefsUtils;
import com.pelreto.extempore.video.filter.Takes;
import com.pelreto.extempore.video.filter.VideoFilterActivity;

import backend.BackendServer;
import host.AndroidHost;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProcessingServiceTest {

    /**
     * Story 1, shared by every test here; the assertions read its takes from the preference keyed
     * "1" and its edited takes from "1edited".
     */
    private static final Script STORY = StoryScreens.story(1, "Product launch", null);

    /** An editor on the take with vertical chosen, and with the logo in the top left corner. */
    private static VideoFilterActivity editor(File take, boolean logo) {
        // Each click opens a panel and then picks its option, so the order of clicks matters:
        // vertical is chosen in the orientation panel, and top left in the logo panel.
        VideoFilterActivity editor = Takes.editor(take, STORY);
        editor.findViewById(R.id.videoOrientation).performClick();
        editor.findViewById(R.id.verticalLayout).performClick();
        if (logo) {
            editor.findViewById(R.id.videoLogo).performClick();
            editor.findViewById(R.id.logoTopLeft).performClick();
        }
        return editor;
    }

    /**
     * The backend is started once per JVM and keeps every mail it was sent, so callers compare
     * this count with the one read before the action instead of with a fixed number.
     */
    private static int emails(String status) {
        int count = 0;
        for (BackendServer.SentEmail email : AndroidHost.backend().sentVideoStatusEmails()) {
            if (email.to.equals("olivia@example.com") && email.status.equals(status)) count++;
        }
        return count;
    }

    /**
     * Returns the stored array as its JSON text, so tests either parse it with JSONArray or
     * compare it with "[]" for an empty list.
     */
    private static String pref(String key) {
        return PrefsUtils.getStringArrayPreference(RuntimeEnvironment.getApplication(), key);
    }

    /**
     * Notification id 1 is the one posted for story 1; the last test shows the id follows the
     * script id.
     */
    private static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(1);
    }

    /** A batch of one quick step on a 3.5 s take of the story. */
    private static ProcessingCommands batch() {
        ProcessingCommands batch = new ProcessingCommands();
        // A single ffmpeg argument list that only prints the version, so the batch finishes at
        // once while still passing through the service's run and progress path.
        batch.setCommand(new ArrayList<>(Arrays.asList(new String[][]{{"-version"}})));
        batch.setDeletePath(new ArrayList<>(Arrays.asList(RuntimeEnvironment.getApplication().getCacheDir() + "/out.mp4")));
        batch.setStyles(new ArrayList<>(Arrays.asList("Orientation")));
        // 3500 ms, while the last test shows progress measured against the whole 3 seconds of it.
        batch.setTotalDur(3500);
        batch.setScriptData(STORY);
        // The test of progress broadcasts checks this exact value is echoed back as
        // "originalPath".
        batch.setOriginalPath("/takes/1.mp4##2");
        return batch;
    }

    private static File[] editedFolder() {
        return MediaFiles.storyFolder(1, "edited").listFiles();
    }

    @Test
    public void savedStepsRunInOrderAndTheEditedTakeIsListedNotifiedAndMailed() throws Exception {
        Session.restore("token-olivia");
        File take = Takes.record(STORY, 3, "320x240", 25, 0);
        VideoFilterActivity editor = editor(take, true);
        List<String> steps = new ArrayList<>();
        List<Integer> progress = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                assertEquals(1, intent.getIntExtra("scriptId", 0));
                String step = intent.getStringExtra("process");
                // Repeated broadcasts of the same step are grouped: each new step name is added
                // once and a -1 is written into progress as a divider, so the values after the
                // last -1 belong to the last step.
                if (steps.isEmpty() || !steps.get(steps.size() - 1).equals(step)) {
                    steps.add(step);
                    progress.add(-1);
                }
                progress.add(intent.getIntExtra("showProgress", -1));
            }
        }, new IntentFilter(ProcessingService.progressAction));
        int successes = emails("success");

        // Saving returns the intent that starts the service, and also opens the story screen and
        // closes the editor, which the next lines check.
        Intent start = Takes.save(editor);
        Intent story = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ScriptManagementActivity.class.getName(), story.getComponent().getClassName());
        assertTrue(story.getBooleanExtra("isFromFilter", false));
        assertTrue(editor.isFinishing());
        // The take shows as being processed until the service is done.
        assertTrue(pref("1").contains(take.getName() + "##"));

        ProcessingService service = Takes.process(start);
        assertEquals(Arrays.asList("Orientation", "Logo"), steps);
        // Each step reports how far it got through the take (against its whole seconds), and ends near all of it.
        assertTrue(progress.get(progress.lastIndexOf(-1) - 1) >= 95);
        assertTrue(progress.get(progress.size() - 1) >= 95);

        JSONArray edited = new JSONArray(pref("1edited"));
        assertEquals(1, edited.length());
        File result = new File(edited.getString(0));
        // Width and height swap from 320x240 to 240x320 because vertical was chosen in the editor.
        assertEquals("240,320", MediaFiles.probe(result, "stream=width,height"));
        assertEquals(Arrays.asList(result), Arrays.asList(editedFolder()));
        assertEquals("[]", pref("1"));
        assertEquals("Video Process completed.", notification().extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Product launch", notification().extras.getString(Notification.EXTRA_TITLE));
        // The mail is sent from another thread, so the test waits up to 10 s for exactly one more
        // success mail.
        AndroidHost.waitFor(() -> emails("success") == successes + 1, 10000);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aFailingStepIsReportedAsFailedLeavesNoFilesAndTheNextBatchStillRuns() throws Exception {
        Session.restore("token-olivia");
        File take = Takes.record(STORY, 3, "320x240", 25, 0);
        // A custom logo picked earlier that has since been deleted: the logo step fails.
        RuntimeEnvironment.getApplication().getSharedPreferences("JargonExtempore", Context.MODE_PRIVATE).edit()
                .putString("CustomLogo", take.getParent() + "/gone.png").commit();
        VideoFilterActivity failing = editor(take, true);
        VideoFilterActivity next = editor(Takes.record(STORY, 3, "320x240", 25, 0), false);
        int failures = emails("failed");
        int successes = emails("success");
        // What the notification says each time a batch is reported processed.
        List<String> told = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(notification().extras.getString(Notification.EXTRA_TEXT) + " " + pref("1edited"));
            }
        }, new IntentFilter("com.pelreto.video.processed"));

        // The failing batch is run straight from its save intent; five seconds later the second
        // save returns null because its batch is queued behind the running one.
        ProcessingService service = Robolectric.buildService(ProcessingService.class, Takes.save(failing)).create().startCommand(0, 1).get();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        assertNull(Takes.save(next));
        // The service stops itself only after both batches are done, so one wait covers the
        // failure and the queued success.
        AndroidHost.waitFor(() -> shadowOf(service).isStoppedBySelf(), 60000);
        assertEquals(2, told.size());
        // The failure is reported first with nothing in "1edited", then the queued batch completes
        // and adds one path.
        assertEquals("Video Process failed, retry. []", told.get(0));
        assertTrue(told.get(1).startsWith("Video Process completed. [\""));
        JSONArray edited = new JSONArray(pref("1edited"));
        assertEquals(1, edited.length());
        assertEquals(Arrays.asList(new File(edited.getString(0))), Arrays.asList(editedFolder()));
        assertEquals("[]", pref("1"));
        // A failed step still keeps the recorded take; only the output files are left out of the
        // edited folder.
        assertTrue(take.exists());
        AndroidHost.waitFor(() -> emails("success") == successes + 1 && emails("failed") == failures + 1, 10000);
    }

    @Test
    public void aBatchSavedWhileAnotherRunsWaitsThenRunsOnce() throws Exception {
        Session.restore("token-olivia");
        VideoFilterActivity first = editor(Takes.record(STORY, 3, "320x240", 25, 0), true);
        VideoFilterActivity second = editor(Takes.record(STORY, 3, "320x240", 25, 0), true);
        int successes = emails("success");

        ProcessingService service = Robolectric.buildService(ProcessingService.class, Takes.save(first)).create().startCommand(0, 1).get();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        assertNull(Takes.save(second));
        // One batch waits in the receiver's queue while both takes appear in the in-progress list,
        // since each save adds its take there.
        assertEquals(1, VideoProcessingReceiver.pendingCommands.size());
        assertEquals(2, new JSONArray(pref("1")).length());

        AndroidHost.waitFor(() -> shadowOf(service).isStoppedBySelf(), 60000);
        assertTrue(VideoProcessingReceiver.pendingCommands.isEmpty());
        JSONArray edited = new JSONArray(pref("1edited"));
        assertEquals(2, edited.length());
        assertFalse(edited.getString(0).equals(edited.getString(1)));
        assertEquals(2, editedFolder().length);
        assertEquals("[]", pref("1"));
        // After both success mails arrive, a further second is let pass to show that no third mail
        // follows, which would mean the queued batch had run twice.
        AndroidHost.waitFor(() -> emails("success") == successes + 2, 10000);
        AndroidHost.pass(1000);
        assertEquals(successes + 2, emails("success"));
    }

    @Test
    public void progressIsTheShareOfTheTakeAStepHasReachedInHundredthsOfASecond() throws Exception {
        Session.restore("token-olivia");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ProcessingService.class).putExtra("Commands", batch());
        ProcessingService service = Robolectric.buildService(ProcessingService.class, start).create().startCommand(0, 1).get();

        // Against the take's whole 3 seconds.
        service.updateProgress("frame=   37 fps=0.0 q=29.0 size=       0kB time=00:00:01.50 bitrate=   0.3kbits/s speed=2.98x");
        // A line without a time field sends no broadcast, which is why only two values are
        // expected below.
        service.updateProgress("  Stream #0:0: Video: h264 (libx264), yuv420p, 320x240");
        // 299 hundredths over 3 seconds is 99.67, reported as 99.
        service.updateProgress("frame=   75 fps=0.0 q=-1.0 Lsize=     36kB time=00:00:02.99 bitrate=  98.2kbits/s speed=4.1x");
        List<Integer> shown = new ArrayList<>();
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (!ProcessingService.progressAction.equals(sent.getAction())) continue;
            shown.add(sent.getIntExtra("showProgress", -1));
            assertEquals("Orientation", sent.getStringExtra("process"));
            assertEquals("/takes/1.mp4##2", sent.getStringExtra("originalPath"));
            assertEquals(1, sent.getIntExtra("scriptId", 0));
        }
        assertEquals(Arrays.asList(50, 99), shown);
        AndroidHost.waitFor(() -> shadowOf(service).isStoppedBySelf(), 10000);
    }

    @Test
    public void aQueuedBatchIsTakenOffTheQueueWhenItIsStarted() throws Exception {
        Session.restore("token-olivia");
        VideoProcessingReceiver.pendingCommands.add(batch());
        // The receiver, given an intent with no extras, still takes the queued batch off the
        // queue.
        new VideoProcessingReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
        assertTrue(VideoProcessingReceiver.pendingCommands.isEmpty());
        VideoProcessingReceiver.pendingCommands.add(batch());
        // A service started with an empty intent also takes its batch from the queue, leaving it
        // empty.
        ProcessingService service = Robolectric.buildService(ProcessingService.class, new Intent()).create().startCommand(0, 1).get();
        assertTrue(VideoProcessingReceiver.pendingCommands.isEmpty());
        AndroidHost.waitFor(() -> shadowOf(service).isStoppedBySelf(), 10000);
    }

    @Test
    public void eachScriptsNotificationOpensThatScript() {
        ProcessingService service = Robolectric.setupService(ProcessingService.class);
        for (int id = 1; id <= 2; id++) {
            // The field is set directly, so the notification is built for a script without running
            // any batch.
            service.scriptData = StoryScreens.story(id, "Story " + id, null);
            service.showNotification("Video Process completed.");
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification posted under id 2 carries script 2 in its tap intent, so each script's
        // notification opens its own story.
        Intent tap = shadowOf(shadowOf(manager).getNotification(2).contentIntent).getSavedIntent();
        assertEquals(2, ((Script) tap.getParcelableExtra("Story")).getId().intValue());
    }
}
