/*
 * Walks through the camera screen's settings panels: camera flip, scroll speed, text size and
 * alignment, recording quality, and auto-end. Each panel opens from its own button and closes the
 * panel open before it. The camera, speed and auto-end choices are stored in preferences as soon
 * as they change. A second camera screen opened afterwards starts from those stored values.
 */
package com.pelreto.extempore.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import android.hardware.camera2.CameraDevice;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.pelreto.extempore.R;
import com.pelreto.extempore.Session;
import com.pelreto.extempore.utility.PrefsUtils;

import host.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordingControlsTest {

    @Test
    public void controlsFlipCameraSetScrollAndTextAndAreRemembered() throws Exception {
        Session.restore("token-olivia");
        Takes.addCameras();
        CameraActivity activity = Takes.cameraActivity(Takes.longStory(1));
        CameraVideoFragment camera = Takes.openCamera(activity);
        View screen = camera.getView();
        // The screen starts on camera 1, the front lens that Takes.addCameras registers.
        assertEquals("1", camera.cameraDevice.getId());

        // Flipping closes and reopens the camera, so the test waits for a device and session
        // again. The back camera 0 is then open and stored under CAMERA_ID.
        screen.findViewById(R.id.cameraFlip).performClick();
        AndroidHost.waitFor(() -> camera.cameraDevice != null && camera.captureSession != null, 5000);
        assertEquals("0", camera.cameraDevice.getId());
        assertEquals("0", PrefsUtils.getStringPreference(activity, "CAMERA_ID", null));

        screen.findViewById(R.id.scrollSpeedSetting).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textScrollSpeed).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.closeIcon).getVisibility());
        ((SeekBar) screen.findViewById(R.id.scriptTextSpeed)).setProgress(40);
        // Moving the bar shows and stores 250 at once, with no separate save step.
        assertEquals("Scroll speed (250)", ((TextView) screen.findViewById(R.id.speedDisplayText)).getText().toString());
        assertEquals("250", PrefsUtils.getStringPreference(activity, "WORDS_PER_MINUTE", null));

        screen.findViewById(R.id.sizeSetting).performClick();
        // Opening the size panel hides the speed panel.
        assertEquals(View.GONE, screen.findViewById(R.id.textScrollSpeed).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textSizeLayout).getVisibility());
        ((SeekBar) screen.findViewById(R.id.scriptTextSize)).setProgress(20);
        assertEquals(35f, camera.scriptTextView.getTextSize(), 0.01);
        // Left alignment pads the right side by 75 and leaves the left side at 0. Right alignment
        // then pads the left side by 75.
        screen.findViewById(R.id.left).performClick();
        assertEquals(75, camera.scriptTextView.getPaddingRight());
        assertEquals(0, camera.scriptTextView.getPaddingLeft());
        screen.findViewById(R.id.right).performClick();
        assertEquals(75, camera.scriptTextView.getPaddingLeft());

        screen.findViewById(R.id.recordQualitySetting).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.textSizeLayout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.highQuality).getVisibility());
        CameraDevice before = camera.cameraDevice;
        // Picking hq2 reopens the camera, so a different device object appears once the new
        // session is up.
        screen.findViewById(R.id.hq2).performClick();
        AndroidHost.waitFor(() -> camera.cameraDevice != null && camera.captureSession != null, 5000);
        assertNotSame(before, camera.cameraDevice);
        // Tapping the quality button again closes its panel and the close icon with it.
        screen.findViewById(R.id.recordQualitySetting).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.highQuality).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.closeIcon).getVisibility());

        screen.findViewById(R.id.stopRecordSetting).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.closeRecordingLayout).getVisibility());
        ((Switch) screen.findViewById(R.id.switch1)).setChecked(false);
        // Turning the switch off clears autoEndEnabled and stores AUTO_END as false at once.
        assertFalse(camera.autoEndEnabled);
        assertFalse(PrefsUtils.getBooleanPreference(activity, "AUTO_END", true));
        screen.findViewById(R.id.closeIcon).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.closeRecordingLayout).getVisibility());

        // The next time the screen opens, it uses the stored camera, speed and auto-end.
        CameraVideoFragment again = Takes.openCamera(Takes.cameraActivity(Takes.longStory(1)));
        assertEquals("0", again.cameraDevice.getId());
        // The speed bar comes back at 40, the position that stored 250.
        assertEquals(40, ((SeekBar) again.getView().findViewById(R.id.scriptTextSpeed)).getProgress());
        assertFalse(((Switch) again.getView().findViewById(R.id.switch1)).isChecked());
        assertFalse(again.autoEndEnabled);
    }
}
