/*
 * Exercises the preview screen shown for a recorded take: playing and pausing, sharing through a
 * chooser, opening the editor, replacing the green background, and recording a new take after
 * confirming. The second test shows which of these actions appear. That depends on the signed-in
 * plan, on whether the take's background was already replaced, and on the isNewTake and
 * ProcessedVideo extras.
 */
package com.pelreto.extempore.video.preview;

import static com.pelreto.extempore.Views.drawable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.pelreto.extempore.Alerts;
import com.pelreto.extempore.MediaFiles;
import com.pelreto.extempore.R;
import com.pelreto.extempore.Session;
import com.pelreto.extempore.script.StoryScreens;
import com.pelreto.extempore.script.model.Script;
import com.pelreto.extempore.utility.PrefsUtils;
import com.pelreto.extempore.video.CameraActivity;
import com.pelreto.extempore.video.GreenBGActivity;
import com.pelreto.extempore.video.filter.VideoFilterActivity;

import host.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoPreviewTest {

    /**
     * Opens the preview with the VideoPath and Story extras and lets posted work run before
     * returning.
     */
    static VideoPreviewActivity preview(File take, Script story) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPreviewActivity.class)
                .putExtra("VideoPath", take.getPath()).putExtra("Story", story);
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();
        AndroidHost.pass(0);
        return preview;
    }

    @Test
    public void playsSharesEditsReplacesBackgroundAndRecordsNewTake() throws Exception {
        Session.restore("token-olivia");
        Script story = StoryScreens.story(1, "Product launch", "Welcome everyone.");
        // A 65 s take for story 1, named after the given milliseconds, so the length shows as
        // 01:05.
        File take = MediaFiles.video(1, "takes", 1567500000000L, 65);
        VideoPreviewActivity preview = preview(take, story);
        ShadowActivity screen = shadowOf(preview);
        assertEquals("01:05", ((TextView) preview.findViewById(R.id.duration)).getText().toString());
        assertEquals("Style your video", ((TextView) preview.findViewById(R.id.styleHeading)).getText().toString());

        preview.findViewById(R.id.playVideo).performClick();
        assertTrue(((VideoView) preview.findViewById(R.id.videoView)).isPlaying());
        assertEquals(R.drawable.pause_grey, drawable(preview, R.id.playVideo));
        preview.findViewById(R.id.playVideo).performClick();
        assertFalse(((VideoView) preview.findViewById(R.id.videoView)).isPlaying());
        assertEquals(R.drawable.play, drawable(preview, R.id.playVideo));

        preview.findViewById(R.id.shareVideoLayout).performClick();
        // Sharing goes through the system chooser, which wraps an ACTION_SEND.
        Intent chooser = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        assertEquals("Product launch", share.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The take is shared as a content URI from the app's provider rather than as a file path,
        // with a read grant so the receiving app can open it.
        assertEquals("content://com.pelreto.extempore.provider/external/Extempore/1/takes/1567500000000.mp4", shared.toString());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        preview.findViewById(R.id.styleLayout).performClick();
        Intent edit = screen.getNextStartedActivity();
        assertEquals(VideoFilterActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(take.getPath(), edit.getStringExtra("VideoPath"));
        assertEquals(1, ((Script) edit.getParcelableExtra("Story")).getId().intValue());

        assertEquals(View.VISIBLE, preview.findViewById(R.id.removeGreenBg).getVisibility());
        preview.findViewById(R.id.removeGreenBg).performClick();
        ShadowActivity.IntentForResult green = screen.getNextStartedActivityForResult();
        assertEquals(GreenBGActivity.class.getName(), green.intent.getComponent().getClassName());
        assertEquals(take.getPath(), green.intent.getStringExtra("VideoPath"));
        // The background-removal screen returns a new file in the same takes folder.
        String processed = take.getParent() + "/1567600000000.mp4";
        screen.receiveResult(green.intent, Activity.RESULT_OK, new Intent().putExtra("VideoPath", processed));
        // Once the background is replaced, the action is hidden.
        assertEquals(View.GONE, preview.findViewById(R.id.removeGreenBg).getVisibility());

        preview.findViewById(R.id.newTakeLayout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to delete and record new one?", Alerts.message(confirm));
        // Creates the file the preview now points at, the one returned above, so its deletion can
        // be observed.
        File current = MediaFiles.video(1, "takes", 1567600000000L, 3);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AndroidHost.pass(0);
        // Only the current, processed file is deleted; the original take stays.
        assertFalse(current.exists());
        assertTrue(take.exists());
        Intent camera = screen.getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(1, ((Script) camera.getParcelableExtra("Story")).getId().intValue());
        // The preview closes after opening the camera for the same story.
        assertTrue(preview.isFinishing());
    }

    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void planAndKindOfTakeDecideWhichActionsShow() throws Exception {
        Session.restore("token-olivia");                                   // Pro: styling, backgrounds, share
        Script story = StoryScreens.story(1, "Product launch", "Welcome everyone.");
        File take = MediaFiles.video(1, "takes", 1567500000000L, 2);
        // The story id followed by green names the preference that lists takes whose background
        // was replaced.
        PrefsUtils.addToStringArrayPreference(RuntimeEnvironment.getApplication(), take.getPath(), "1green");
        VideoPreviewActivity keyed = preview(take, story);
        assertTrue(shown(keyed, R.id.styleLayout) && shown(keyed, R.id.shareVideoLayout) && shown(keyed, R.id.newTakeLayout));
        assertFalse(shown(keyed, R.id.removeGreenBg));                      // its background was already replaced

        // A take just recorded offers no styling or background change, only a new take and
        // sharing.
        Intent newTake = new Intent(RuntimeEnvironment.getApplication(), VideoPreviewActivity.class)
                .putExtra("VideoPath", take.getPath()).putExtra("Story", story).putExtra("isNewTake", true);
        VideoPreviewActivity fresh = Robolectric.buildActivity(VideoPreviewActivity.class, newTake).setup().get();
        assertFalse(shown(fresh, R.id.styleLayout) || shown(fresh, R.id.removeGreenBg));
        assertTrue(shown(fresh, R.id.newTakeLayout) && shown(fresh, R.id.shareVideoLayout));

        // An already processed take can no longer be styled, keyed or retaken.
        Intent processed = new Intent(newTake).putExtra("isNewTake", false).putExtra("ProcessedVideo", true);
        VideoPreviewActivity edited = Robolectric.buildActivity(VideoPreviewActivity.class, processed).setup().get();
        assertFalse(shown(edited, R.id.styleLayout) || shown(edited, R.id.removeGreenBg) || shown(edited, R.id.newTakeLayout));

        Session.restore("token-ben");                                      // signed in anew, as Ben (Basic): none of them
        // The same take opened on the Basic plan keeps only New take.
        VideoPreviewActivity basic = preview(take, story);
        assertFalse(shown(basic, R.id.styleLayout) || shown(basic, R.id.removeGreenBg) || shown(basic, R.id.shareVideoLayout));
        assertTrue(shown(basic, R.id.newTakeLayout));
    }
}
