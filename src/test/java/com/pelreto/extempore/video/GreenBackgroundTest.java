/*
 * Runs the green-background screen end to end. The first test opens it from the video preview's
 * result request. It picks a bundled picture and then a gallery picture, saves, and hands the new
 * take back to the preview. The second test feeds ffmpeg-style progress lines straight into
 * updateProgress. It then checks that saving with no choice, or with a background whose file is
 * gone, leaves the original take and its list alone. Both tests pick rows through choose.
 */
package com.pelreto.extempore.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelreto.extempore.Alerts;
import com.pelreto.extempore.Gallery;
import com.pelreto.extempore.MediaFiles;
import com.pelreto.extempore.R;
import com.pelreto.extempore.Session;
import com.pelreto.extempore.script.StoryScreens;
import com.pelreto.extempore.script.model.Script;
import com.pelreto.extempore.utility.PrefsUtils;
import com.pelreto.extempore.video.preview.VideoPreviewActivity;

import host.AndroidHost;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GreenBackgroundTest {

    /**
     * Clicks the list row at an adapter position. Scrolling first and letting pending work run
     * gives the RecyclerView a bound holder for that position. findViewHolderForAdapterPosition
     * returns null for an unbound one, so a far row such as 15 could not be clicked without it.
     */
    private static void choose(GreenBGActivity green, int position) {
        RecyclerView list = green.findViewById(R.id.greenBgImageList);
        list.scrollToPosition(position);
        AndroidHost.pass(0);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void choosesBundledOrGalleryBackgroundAndSavesKeyedTakeBackToPreview() throws Exception {
        Session.restore("token-olivia");
        Context app = RuntimeEnvironment.getApplication();
        Script story = StoryScreens.story(1, "Product launch", "Welcome everyone.");
        File take = MediaFiles.video(1, "takes", 1567500000000L, 3);
        // The preview is opened first so the test can reuse the exact intent it sends for the
        // removal screen, and later return the result against that same request.
        Intent open = new Intent(app, VideoPreviewActivity.class).putExtra("VideoPath", take.getPath()).putExtra("Story", story);
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class, open).setup().get();
        preview.findViewById(R.id.removeGreenBg).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(preview).getNextStartedActivityForResult();
        GreenBGActivity green = Robolectric.buildActivity(GreenBGActivity.class, asked.intent).setup().get();
        AndroidHost.pass(0);
        // The 3 s take reads 00:03, and the list starts with 15 bundled pictures, at positions 0
        // to 14.
        assertEquals("Take For : Product launch", ((TextView) green.findViewById(R.id.takeForVideo)).getText().toString());
        assertEquals("00:03", ((TextView) green.findViewById(R.id.duration)).getText().toString());
        assertEquals(15, ((RecyclerView) green.findViewById(R.id.greenBgImageList)).getAdapter().getItemCount());

        // Position 2 maps to bg3.jpg, one above the position. That file is written into the app's
        // external files folder with content, and only then is saving enabled.
        choose(green, 2);
        File bundled = new File(green.getExternalFilesDir(null), "bg3.jpg");
        assertEquals(bundled.getPath(), green.backgroundPath);
        assertTrue(bundled.length() > 0);
        assertTrue(green.saveButton.isEnabled());

        File picture = new File(Environment.getExternalStorageDirectory(), "Pictures/beach.jpg");
        MediaFiles.image(picture, "blue", 640, 480);
        Gallery.start();
        // Browse asks for any image type with request code 1010. Returning the gallery uri records
        // the picture's file path at the head of the GreenBG preference list.
        green.findViewById(R.id.browseBg).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(green).getNextStartedActivityForResult();
        assertEquals(1010, pick.requestCode);
        assertEquals("image/*", pick.intent.getType());
        shadowOf(green).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Gallery.addImage(picture)));
        assertEquals(picture.getPath(), new JSONArray(PrefsUtils.getStringArrayPreference(app, "GreenBG")).getString(0));
        // The added picture sits after the 15 bundled ones, at position 15.
        choose(green, 15);
        assertEquals(picture.getPath(), green.backgroundPath);

        // Saving shows the progress overlay at once. The activity finishing marks the end of the
        // run, which is allowed up to 60 s.
        green.saveButton.performClick();
        assertEquals(View.VISIBLE, green.findViewById(R.id.progressUpdate).getVisibility());
        AndroidHost.waitFor(green::isFinishing, 60000);
        // The bar ends above 50, so progress was reported while the run went on.
        assertTrue(((ProgressBar) green.findViewById(R.id.circularProgressbar)).getProgress() > 50);
        assertEquals(Activity.RESULT_OK, shadowOf(green).getResultCode());
        // The result names a new file with a 13-digit name in the original take's folder, and it
        // keeps the 3 s length.
        File keyed = new File(shadowOf(green).getResultIntent().getStringExtra("VideoPath"));
        assertEquals(take.getParentFile(), keyed.getParentFile());
        assertTrue(keyed.getName().matches("\\d{13}\\.mp4"));
        assertEquals(3, MediaFiles.seconds(keyed), 0.2);
        assertEquals("320x240", MediaFiles.size(keyed));               // the 640x480 picture is scaled to the take
        // The new file heads both the 1takes and the 1green lists.
        assertEquals(keyed.getPath(), new JSONArray(PrefsUtils.getStringArrayPreference(app, "1takes")).getString(0));
        assertEquals(keyed.getPath(), new JSONArray(PrefsUtils.getStringArrayPreference(app, "1green")).getString(0));

        // Handing the result to the preview makes it play the new file and hide the removal
        // button.
        shadowOf(preview).receiveResult(asked.intent, shadowOf(green).getResultCode(), shadowOf(green).getResultIntent());
        assertEquals(keyed.getPath(), shadowOf((VideoView) preview.findViewById(R.id.videoView)).getVideoPath());
        assertEquals(View.GONE, preview.findViewById(R.id.removeGreenBg).getVisibility());
    }

    @Test
    public void progressFollowsFfmpegTimeAndNothingOrAFailedRunKeepsTheTake() throws Exception {
        Session.restore("token-olivia");
        Context app = RuntimeEnvironment.getApplication();
        File take = MediaFiles.video(1, "takes", 1567500000000L, 1);
        // The metadata duration is set to 180 s, far above the 1 s file, so the percentages are
        // plain. A time of 00:01:30.00 is 90 of 180 s, giving 50, and 135.5 s gives 75.27, shown
        // as 75.
        ShadowMediaMetadataRetriever.addMetadata(take.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "180000");
        Intent open = new Intent(app, GreenBGActivity.class).putExtra("VideoPath", take.getPath())
                .putExtra("Story", StoryScreens.story(1, "Product launch", "Welcome everyone."));
        GreenBGActivity green = Robolectric.buildActivity(GreenBGActivity.class, open).setup().get();
        AndroidHost.pass(0);
        ProgressBar progress = green.findViewById(R.id.circularProgressbar);
        green.updateProgress("frame=  100 fps=0.0 q=28.0 size=     256kB time=00:01:30.00 bitrate=  23.3kbits/s speed=3x");
        assertEquals(50, progress.getProgress());
        green.updateProgress("frame= 1500 fps=25 q=28.0 size=    1024kB time=00:02:15.50 bitrate=  23.3kbits/s speed=3x");
        assertEquals(75, progress.getProgress());                       // 135.5 s of 180 s
        // A line with no time field leaves the bar where it was.
        green.updateProgress("Press [q] to stop, [?] for help");
        assertEquals(75, progress.getProgress());

        green.saveButton.performClick();                                 // no background chosen
        choose(green, 0);
        green.findViewById(R.id.clearSelection).performClick();
        green.saveButton.performClick();                                 // choice cleared
        AndroidHost.pass(0);
        // Neither the save with nothing chosen nor the one after Clear selection starts a run, so
        // the progress overlay stays hidden.
        assertEquals(View.GONE, green.findViewById(R.id.progressUpdate).getVisibility());

        choose(green, 1);
        assertTrue(new File(green.backgroundPath).delete());             // the picture is gone: ffmpeg fails
        green.saveButton.performClick();
        // The overlay hiding marks the end of the failed run, which is waited for up to 30 s.
        AndroidHost.waitFor(() -> green.findViewById(R.id.progressUpdate).getVisibility() == View.GONE, 30000);
        assertEquals("Unable to complete the background removal, kindly try gain.",
                Alerts.message(ShadowDialog.getLatestDialog()));
        // After the failure the screen stays open and the take is kept. No output file is left
        // beside the take, and 1takes stays an empty list.
        assertTrue(!green.isFinishing() && take.exists());
        assertEquals(1, take.getParentFile().list().length);
        assertEquals("[]", PrefsUtils.getStringArrayPreference(app, "1takes"));
    }
}
