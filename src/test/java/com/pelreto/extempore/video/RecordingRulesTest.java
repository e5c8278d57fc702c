/*
 * Covers the camera screen's boundary cases. They are a refused camera or microphone permission, a
 * take that reaches the plan's video length, a short script that ends the take when auto-end is
 * on, and a stored camera id the device lacks. Camera permission is asked first, answered under
 * request code 1, and the microphone next under code 2. Refusing either one shows the same alert
 * and leaves the container with no fragment.
 */
package com.pelreto.extempore.video;

import static com.pelreto.extempore.Alerts.alertText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.pelreto.extempore.MediaFiles;
import com.pelreto.extempore.R;
import com.pelreto.extempore.Session;
import com.pelreto.extempore.script.StoryScreens;
import com.pelreto.extempore.script.model.Script;
import com.pelreto.extempore.utility.PrefsUtils;
import com.pelreto.extempore.video.filter.TrimVideoActivity;
import com.pelreto.extempore.video.preview.VideoPreviewActivity;

import host.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecordingRulesTest {

    @Test
    public void refusedCameraOrMicrophoneShowsAlertAndOpensNoCamera() throws Exception {
        Session.restore("token-olivia");
        int[] refused = {PackageManager.PERMISSION_DENIED};
        CameraActivity first = Takes.cameraActivity(Takes.longStory(1));
        assertEquals(Manifest.permission.CAMERA, shadowOf(first).getLastRequestedPermission().requestedPermissions[0]);
        // Refusing the camera stops the flow before the microphone is ever asked.
        first.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, refused);
        AndroidHost.pass(0);
        assertEquals("This application requires camera to record script.", alertText());
        assertNull(first.getFragmentManager().findFragmentById(R.id.container));

        CameraActivity second = Takes.cameraActivity(Takes.longStory(1));
        AndroidHost.grantRequestedPermissions(second);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(second).getLastRequestedPermission().requestedPermissions[0]);
        // An empty grant array counts as a refusal, and the microphone case shows the same camera
        // alert text.
        second.onRequestPermissionsResult(2, new String[]{Manifest.permission.RECORD_AUDIO}, new int[0]);
        AndroidHost.pass(0);
        assertEquals("This application requires camera to record script.", alertText());
        assertNull(second.getFragmentManager().findFragmentById(R.id.container));
    }

    @Test
    public void takeOfThePlansVideoLengthOpensTheTrimScreen() throws Exception {
        Session.restore("token-olivia");                 // Pro plan: video length 5 minutes
        Takes.addCameras();
        CameraActivity activity = Takes.cameraActivity(Takes.longStory(1));
        // AUTO_END is off, so the scrolling script cannot end this take.
        PrefsUtils.putBooleanPreference(activity, "AUTO_END", false);
        CameraVideoFragment camera = Takes.openCamera(activity);
        camera.getView().findViewById(R.id.video).performClick();
        AndroidHost.waitFor(() -> camera.isRecording, 5000);
        // Past the 6 s countdown plus 5 minutes and half a second, the timer reads 05:00.
        AndroidHost.pass(6000 + 5 * 60 * 1000 + 500);
        assertEquals("05:00", camera.videoTimeText.getText().toString());
        ShadowMediaRecorder recorder = Shadow.extract(camera.mediaRecorder);
        // The clip written is only 8 s long, yet the trim screen opens, so the file's own length
        // does not keep the take away from trimming.
        MediaFiles.mp4(new File(recorder.getOutputPath()), 8, "320x240", 16);
        camera.getView().findViewById(R.id.video).performClick();
        AndroidHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrimVideoActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("trimVideoRequired", false));
        assertTrue(next.getBooleanExtra("isNewTake", false));
        assertTrue(new File(next.getStringExtra("VideoPath")).exists());
    }

    @Test
    public void shortScriptWithAutoEndStopsTheTakeWhenItHasScrolledThrough() throws Exception {
        Session.restore("token-olivia");
        Takes.addCameras();
        Script story = StoryScreens.story(1, "Product launch", "Welcome everyone.<br />Today we show the new range.");
        CameraVideoFragment camera = Takes.openCamera(Takes.cameraActivity(story));
        AndroidHost.pass(5000);                                            // read before recording
        camera.getView().findViewById(R.id.video).performClick();
        AndroidHost.waitFor(() -> camera.isRecording, 5000);
        // A 14 s clip, less the 6 s countdown, gives the 8 s take checked at the end.
        File raw = MediaFiles.mp4(new File(((ShadowMediaRecorder) Shadow.extract(camera.mediaRecorder)).getOutputPath()), 14, "320x240", 16);
        AndroidHost.pass(10000);                                           // countdown, then 4 s until the scroll
        assertTrue(camera.isRecording);
        assertEquals(0, camera.scriptTextView.getScrollY());
        // end adds the top padding to the laid-out text height, which is the scroll distance to
        // the last line. At 20 per second the stop must fall within 500 ms either side of end *
        // 1000 / 20. For end = 200, the take is still running at 9.5 s and has stopped by 10.5 s.
        int end = camera.scriptTextView.getTotalPaddingTop() + camera.scriptTextView.getLayout().getHeight();
        AndroidHost.pass(end * 1000L / 20 - 500);                          // 20 dp a second
        assertTrue(camera.isRecording);
        AndroidHost.pass(1000);
        assertFalse(camera.isRecording);
        AndroidHost.waitFor(() -> shadowOf(camera.getActivity()).peekNextStartedActivity() != null, 10000);
        Intent next = shadowOf(camera.getActivity()).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(8, MediaFiles.seconds(new File(next.getStringExtra("VideoPath"))), 0.2);
        // The raw recording is removed once the cut take is written.
        assertFalse(raw.exists());
    }

    @Test
    public void aSavedCameraTheDeviceLacksLeavesTheCameraFreeToClose() throws Exception {
        Session.restore("token-olivia");
        Takes.addCameras();
        CameraActivity activity = Takes.cameraActivity(Takes.longStory(1));
        // The stored id 2 matches neither camera added. The open attempt fails, and that failure
        // must still give back cameraLock's one permit.
        PrefsUtils.putStringPreference(activity, "CAMERA_ID", "2");
        AndroidHost.grantRequestedPermissions(activity);
        AndroidHost.grantRequestedPermissions(activity);
        AndroidHost.pass(0);                                   // the screen tries to open camera 2
        CameraVideoFragment camera = (CameraVideoFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        assertEquals(1, camera.cameraLock.availablePermits()); // else pausing would wait for ever
    }
}
