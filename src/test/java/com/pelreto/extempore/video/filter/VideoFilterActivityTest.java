/*
 * Covers the editor's opening state and its footer navigation. The header shows the story title,
 * the take's length, its size and recording time, and a thumbnail. Each footer button moves the
 * step pager to its page and swaps the button icons. A take longer than the plan allows sends the
 * user straight to the trimmer, whose alerts lead to removing the take when it is left untrimmed.
 */
package com.pelreto.extempore.video.filter;

import static com.pelreto.extempore.Alerts.alertText;
import static com.pelreto.extempore.Views.drawable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pelreto.extempore.Alerts;
import com.pelreto.extempore.R;
import com.pelreto.extempore.Session;
import com.pelreto.extempore.script.ScriptManagementActivity;
import com.pelreto.extempore.script.StoryScreens;
import com.pelreto.extempore.script.model.Script;

import host.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class VideoFilterActivityTest {

    @Test
    public void opensTakeWithThumbnailLengthAndSizeAndFooterMovesBetweenSteps() throws Exception {
        Session.restore("token-olivia");
        Script story = StoryScreens.story(1, "Product launch", null);
        File take = Takes.record(story, 3, "320x240", 25, 0);
        VideoFilterActivity editor = Takes.editor(take, story);

        assertEquals("Take For : Product launch", ((TextView) editor.findViewById(R.id.takeForVideo)).getText().toString());
        assertEquals("00:03", ((TextView) editor.findViewById(R.id.duration)).getText().toString());
        // The take's file name is its recording time in milliseconds, which the header formats as
        // the date.
        long recorded = Long.parseLong(take.getName().replace(".mp4", ""));
        // A 3 s 320x240 test take is small enough to show as 0.0 MB.
        assertEquals("0.0 MB, " + new SimpleDateFormat("MMM dd, yyyy, hh:mm aaa").format(new Date(recorded)),
                ((TextView) editor.findViewById(R.id.recodingSize)).getText().toString());
        // The thumbnail is a full-size frame: its width matches the take's 320 px.
        assertEquals(320, ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.videoThumbNail)).getDrawable()).getBitmap().getWidth());
        // A take within the plan's length opens no trimmer.
        assertNull(shadowOf(editor).getNextStartedActivity());

        ViewPager pager = editor.findViewById(R.id.filterOptionsContainer);
        // Each row: the button to tap, the expected pager page, the button whose icon is checked,
        // and the expected icon.
        int[][] steps = {
                {R.id.videoDescription, 1, R.id.videoDescription, R.drawable.video_size},
                {R.id.videoMusic, 3, R.id.videoMusic, R.drawable.ic_queue_music},
                {R.id.videoLogo, 4, R.id.videoLogo, R.drawable.logo},
                {R.id.videoOrientation, 0, R.id.videoOrientation, R.drawable.orientation_highlight}};
        for (int[] step : steps) {
            editor.findViewById(step[0]).performClick();
            AndroidHost.pass(0);
            assertEquals(step[1], pager.getCurrentItem());
            assertEquals(step[3], drawable(editor, step[2]));
            // While another step is active, the orientation button shows its disabled chevron.
            if (step[2] != R.id.videoOrientation) assertEquals(R.drawable.chevron_right_disabled, drawable(editor, R.id.videoOrientation));
        }
        // After returning to orientation, the logo button is back to its disabled icon.
        assertEquals(R.drawable.logo_disabled, drawable(editor, R.id.videoLogo));
    }

    @Test
    public void takeLongerThanThePlanAllowsMustBeTrimmedOrRemoved() throws Exception {
        Session.restore("token-olivia");
        Script story = StoryScreens.story(1, "Product launch", null);
        // 301 s is one second over the 5-minute limit; 160x120 at 1 fps keeps the file small.
        File take = Takes.record(story, 301, "160x120", 1, 0);
        VideoFilterActivity editor = Takes.editor(take, story);

        // The editor starts the trimmer on its own while opening, passing the take's path and the
        // story.
        Intent trim = shadowOf(editor).getNextStartedActivity();
        assertEquals(TrimVideoActivity.class.getName(), trim.getComponent().getClassName());
        assertTrue(trim.getBooleanExtra("trimVideoRequired", false));
        assertEquals(take.getPath(), trim.getStringExtra("videoPath"));
        assertEquals(1, (int) ((Script) trim.getParcelableExtra("scriptData")).getId());

        // The trimmer tells why; leaving it without trimming offers to remove the take.
        TrimVideoActivity trimmer = Robolectric.buildActivity(TrimVideoActivity.class, trim).setup().get();
        AndroidHost.pass(0);
        assertEquals("The video length is more than allowed (5 Minutes), kindly trim your video.", alertText());
        // Dismisses the explanation so that the next alert is the one raised by leaving.
        ShadowDialog.getLatestDialog().dismiss();
        trimmer.onBackPressed();
        assertEquals("The video length is more than expected, Video will be removed.", alertText());
        // The negative button removes the take and returns to the script list.
        Alerts.press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(take.exists());
        assertEquals(ScriptManagementActivity.class.getName(), shadowOf(trimmer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(trimmer.isFinishing());
    }
}
