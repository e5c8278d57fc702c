/*
 * Checks the trimmer screen: its start thumb, play icon and position bar follow the video, and
 * saving cuts the chosen range into a new take. A second test covers a new take from the camera
 * that runs over the allowed length: saving sends the cut take on to the preview, while leaving
 * without trimming offers to remove the take. Views are reached by child index inside
 * K4LVideoTrimmer: 0 holds the video and its play icon, 1 the size and length, 2 the position bar,
 * 3 the range bar, 4 the range text and 5 the buttons.
 */
package com.pelreto.extempore.video.trim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.pelreto.extempore.Alerts;
import com.pelreto.extempore.MediaFiles;
import com.pelreto.extempore.R;
import com.pelreto.extempore.Session;
import com.pelreto.extempore.script.ScriptManagementActivity;
import com.pelreto.extempore.script.StoryScreens;
import com.pelreto.extempore.script.model.Script;
import com.pelreto.extempore.utility.PrefsUtils;
import com.pelreto.extempore.video.filter.Takes;
import com.pelreto.extempore.video.filter.TrimVideoActivity;
import com.pelreto.extempore.video.filter.VideoFilterActivity;
import com.pelreto.extempore.video.preview.VideoPreviewActivity;
import com.pelreto.extempore.video.trim.view.RangeSeekBarView;

import host.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TrimVideoTest {

    /**
     * Down time and event time are the same; the touch lands on the vertical middle of the bar so
     * that only x decides where it hits.
     */
    private static void touch(RangeSeekBarView bar, int action, float x) {
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, bar.getHeight() / 2f, 0));
    }

    @Test
    public void rangeAndPositionFollowTheVideoAndSaveCutsTheRangeIntoANewTake() throws Exception {
        Session.restore("token-olivia");
        Script story = StoryScreens.story(1, "Product launch", null);
        File take = Takes.record(story, 6, "320x240", 25, 0);
        VideoFilterActivity editor = Takes.editor(take, story);
        editor.findViewById(R.id.trimVideo).performClick();
        TrimVideoActivity trim = (TrimVideoActivity) AndroidHost.startNext();

        K4LVideoTrimmer trimmer = trim.findViewById(R.id.timeLine);
        VideoView video = (VideoView) ((ViewGroup) trimmer.getChildAt(0)).getChildAt(0);
        assertEquals(take.getPath(), shadowOf(video).getVideoURIString());
        Takes.prepare(video, take);
        TextView info = (TextView) trimmer.getChildAt(1);
        TextView range = (TextView) trimmer.getChildAt(4);
        // Size is in MB of 1048576 bytes with one decimal, then the full length of the 6 s take.
        assertEquals(String.format(Locale.US, "%.1f MB, 00:06", take.length() / 1048576f), info.getText().toString());
        assertEquals("00:00 - 00:06", range.getText().toString());

        // Dragging the start thumb to the middle starts the range at 3 s and seeks there.
        RangeSeekBarView bar = (RangeSeekBarView) trimmer.getChildAt(3);
        // The start thumb is hit 12 dp in from the left edge, turned into pixels with the screen
        // density.
        float thumb = 12 * bar.getResources().getDisplayMetrics().density;
        touch(bar, MotionEvent.ACTION_DOWN, thumb);
        // Half the bar's width is half of 6 s, so the range starts at 3 s.
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f);
        assertEquals("00:03 - 00:06", range.getText().toString());
        assertEquals(3000, video.getCurrentPosition());

        // While playing, the position bar follows the video; at the range end it stops and goes back
        // to the range start. A tap plays again, a second tap pauses.
        View playIcon = ((ViewGroup) trimmer.getChildAt(0)).getChildAt(1);
        SeekBar position = (SeekBar) trimmer.getChildAt(2);
        playIcon.performClick();
        // Lets queued work run so that playback starts and the position bar picks up the first
        // position.
        AndroidHost.pass(0);
        assertTrue(video.isPlaying());
        assertEquals(3000, position.getProgress());
        video.seekTo(4500);
        AndroidHost.pass(100);
        assertEquals(4500, position.getProgress());
        // Reaching the 6 s end of the range stops playback and seeks back to the range start at
        // 3000 ms.
        video.seekTo(6000);
        AndroidHost.pass(100);
        assertFalse(video.isPlaying());
        assertEquals(3000, video.getCurrentPosition());
        playIcon.performClick();
        assertTrue(video.isPlaying());
        playIcon.performClick();
        assertFalse(video.isPlaying());

        // Save cuts 3 s - 6 s into a new take and opens the editor with it.
        ((ViewGroup) trimmer.getChildAt(5)).getChildAt(1).performClick();
        // Trimming runs on another thread, so the test waits up to 20 s for the editor to be asked
        // for.
        AndroidHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoFilterActivity.class.getName(), next.getComponent().getClassName());
        File trimmed = new File(next.getStringExtra("VideoPath"));
        assertEquals(take.getParentFile(), trimmed.getParentFile());
        // The cut take gets a new name of 13 digits in the same folder, and the original is kept.
        assertTrue(trimmed.getName().matches("\\d{13}\\.mp4"));
        assertEquals(3.0, MediaFiles.seconds(trimmed), 0.1);
        assertTrue(take.exists());
        // Only the file name is checked against the text of the "1takes" array, since the stored
        // entries are paths.
        assertTrue(PrefsUtils.getStringArrayPreference(trim, "1takes").contains(trimmed.getName()));
        assertTrue(trim.isFinishing());
    }

    @Test
    public void aNewTakeOverTheLimitGoesTrimmedToThePreviewOrIsRemoved() throws Exception {
        Session.restore("token-olivia");
        Script story = StoryScreens.story(1, "Product launch", null);
        File take = Takes.record(story, 2, "320x240", 25, 0);
        // As the camera opens the trimmer for a new take that ran over the plan's length.
        Intent fromCamera = new Intent(RuntimeEnvironment.getApplication(), TrimVideoActivity.class)
                .putExtra("VideoPath", take.getPath()).putExtra("Story", story)
                .putExtra("trimVideoRequired", true).putExtra("isNewTake", true);

        TrimVideoActivity trim = Robolectric.buildActivity(TrimVideoActivity.class, fromCamera).setup().get();
        // Opening for a new take that is too long shows a dialog first, which is dismissed before
        // the trimmer is used.
        ShadowDialog.getLatestDialog().dismiss();
        K4LVideoTrimmer trimmer = trim.findViewById(R.id.timeLine);
        Takes.prepare((VideoView) ((ViewGroup) trimmer.getChildAt(0)).getChildAt(0), take);
        ((ViewGroup) trimmer.getChildAt(5)).getChildAt(1).performClick();
        AndroidHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000);
        Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getBooleanExtra("isNewTake", false));
        File trimmed = new File(preview.getStringExtra("VideoPath"));
        assertFalse(trimmed.equals(take));
        // The range was left as the whole 2 s take, so the cut keeps all 2 s in a new file.
        assertEquals(2.0, MediaFiles.seconds(trimmed), 0.1);

        // Leaving without trimming offers to remove the take; Remove deletes it.
        TrimVideoActivity again = Robolectric.buildActivity(TrimVideoActivity.class, fromCamera).setup().get();
        ShadowDialog.getLatestDialog().dismiss();
        K4LVideoTrimmer second = again.findViewById(R.id.timeLine);
        ((ViewGroup) second.getChildAt(5)).getChildAt(0).performClick();
        AlertDialog tooLong = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The video length is more than expected, Video will be removed.", Alerts.message(tooLong));
        // The negative button is the one that removes the take; only the camera's take is deleted,
        // while the earlier cut file stays.
        tooLong.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AndroidHost.pass(0);
        assertFalse(take.exists());
        assertTrue(trimmed.exists());
        assertEquals(ScriptManagementActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
