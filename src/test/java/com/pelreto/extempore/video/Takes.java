package com.pelreto.extempore.video;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.util.Size;

import com.pelreto.extempore.R;
import com.pelreto.extempore.script.StoryScreens;
import com.pelreto.extempore.script.model.Script;

import host.AndroidHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Test support for the recording area: a long story, the camera device and the camera screen. */
public final class Takes {

    private Takes() {
    }

    /** A story whose script takes long to scroll, so that it does not end during a short take. */
    public static Script longStory(int id) {
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 60; i++) text.append("Line ").append(i).append(" of the script.<br/>");
        return StoryScreens.story(id, "Long story", text.toString());
    }

    /** Puts a back and a front camera into the device, as a phone has. */
    static void addCameras() {
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        for (int i = 0; i < 2; i++) {
            CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
            shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                    StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(1280, 720))
                            .addOutputSize(new Size(960, 720)).addOutputSize(new Size(1280, 960)).build());
            shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION, i == 0 ? 90 : 270);
            shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, i == 0
                    ? CameraCharacteristics.LENS_FACING_BACK : CameraCharacteristics.LENS_FACING_FRONT);
            shadowOf(manager).addCamera(String.valueOf(i), characteristics);
        }
    }

    /** Starts the camera screen for the story, which then asks for the camera. */
    static CameraActivity cameraActivity(Script story) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("Story", story);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        AndroidHost.pass(0);
        return activity;
    }

    /** Grants camera and microphone, lets the surface come up and waits for the live preview. */
    static CameraVideoFragment openCamera(CameraActivity activity) throws Exception {
        AndroidHost.grantRequestedPermissions(activity);
        AndroidHost.grantRequestedPermissions(activity);
        AndroidHost.pass(0);
        CameraVideoFragment fragment = (CameraVideoFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        SurfaceTexture surface = new SurfaceTexture(0);
        fragment.previewTexture.setSurfaceTexture(surface);
        fragment.previewTexture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 720, 960);
        AndroidHost.waitFor(() -> fragment.captureSession != null, 5000);
        // The session is configured on the camera's thread, which then starts the preview there: wait
        // until that thread is done before the test records (the app would race it too).
        Field thread = CameraVideoFragment.class.getDeclaredField("backgroundHandler");
        thread.setAccessible(true);
        CountDownLatch previewStarted = new CountDownLatch(1);
        ((Handler) thread.get(fragment)).post(previewStarted::countDown);
        assertTrue(previewStarted.await(5, TimeUnit.SECONDS));
        return fragment;
    }
}
