/*
 * Records one take on the camera screen with a script long enough not to end, following the clock
 * through the countdown, the delay before scrolling and the scroll itself. With SILENT set and
 * notification-policy access granted, the ringer is silenced while recording and restored on stop.
 * Stopping cuts the countdown from the recorder's file and saves the result in the same folder
 * under a 13-digit name. It then deletes the raw file, stores the take in 1takes, opens the
 * preview and finishes the camera screen.
 */
package com.pelreto.extempore.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;

import com.pelreto.extempore.MediaFiles;
import com.pelreto.extempore.R;
import com.pelreto.extempore.Session;
import com.pelreto.extempore.script.model.Script;
import com.pelreto.extempore.utility.PrefsUtils;
import com.pelreto.extempore.video.preview.VideoPreviewActivity;

import host.AndroidHost;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecordTakeTest {

    @Test
    public void recordsTakeWhileScriptScrollsThenCutsCountdownStoresItAndOpensPreview() throws Exception {
        Session.restore("token-olivia");
        Context app = RuntimeEnvironment.getApplication();
        Takes.addCameras();
        Script story = Takes.longStory(1);
        CameraActivity activity = Takes.cameraActivity(story);
        PrefsUtils.putBooleanPreference(activity, "SILENT", true);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        CameraVideoFragment camera = Takes.openCamera(activity);
        View screen = camera.getView();

        screen.findViewById(R.id.video).performClick();
        // Recording does not begin within the click itself, so the test waits up to 5 s for
        // isRecording.
        AndroidHost.waitFor(() -> camera.isRecording, 5000);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // The flip button is hidden for the length of the take.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.cameraFlip).getVisibility());
        ShadowMediaRecorder recorder = Shadow.extract(camera.mediaRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        AndroidHost.pass(6000);
        // Six seconds in, the timer still reads 00:00 because the countdown is not counted.
        assertEquals("00:00", camera.videoTimeText.getText().toString());
        AndroidHost.pass(4000);
        assertEquals(0, camera.scriptTextView.getScrollY());       // the script scrolls 4 s after the countdown
        AndroidHost.pass(3000);
        // At 13 s the script has scrolled for 3 s at 20 a second, so about 60. The timer counts
        // the 7 s that follow the 6 s countdown.
        assertEquals(60, camera.scriptTextView.getScrollY(), 2);
        assertEquals("00:07", camera.videoTimeText.getText().toString());

        // A 19 s, 320x240 clip is written where the recorder points before the stop tap. Cutting
        // the 6 s countdown leaves the 13 s checked below.
        File raw = MediaFiles.mp4(new File(recorder.getOutputPath()), 19, "320x240", 16);
        screen.findViewById(R.id.video).performClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        // The preview starts only after the cut is done, so the test waits up to 10 s for it.
        AndroidHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), next.getComponent().getClassName());
        // A take this short is flagged as new and is sent straight to the preview, with no
        // trimming asked.
        assertTrue(next.getBooleanExtra("isNewTake", false));
        assertFalse(next.getBooleanExtra("trimVideoRequired", true));
        File take = new File(next.getStringExtra("VideoPath"));
        assertEquals(raw.getParentFile(), take.getParentFile());
        assertTrue(take.getName().matches("\\d{13}\\.mp4"));
        assertEquals(13, MediaFiles.seconds(take), 0.2);                // the 6 s countdown is cut off
        assertFalse(raw.exists());
        assertEquals(take.getPath(), new JSONArray(PrefsUtils.getStringArrayPreference(app, "1takes")).getString(0));
        assertTrue(activity.isFinishing());
    }
}
