package com.pelreto.extempore.video;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.util.Size;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.pelreto.extempore.R;
import com.pelreto.extempore.script.model.Script;

import host.AndroidHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Map;

/** Test support for the video area: stories, the camera device, and real video files made with ffmpeg. */
public final class Takes {

    private Takes() {
    }

    /** A story as the backend sends it. */
    public static Script story(int id, String title, String text) {
        return new Gson().fromJson("{\"id\":" + id + ",\"scriptTitle\":\"" + title
                + "\",\"scriptDescription\":\"" + text + "\"}", Script.class);
    }

    /** A story whose script takes long to scroll, so that it does not end during a short take. */
    public static Script longStory(int id) {
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 60; i++) text.append("Line ").append(i).append(" of the script.<br/>");
        return story(id, "Long story", text.toString());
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
        return fragment;
    }

    /**
     * FileProvider keeps the roots it read in a static cache, which a new process starts without;
     * tests share one process but each has its own storage folder.
     */
    public static void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Writes a real MP4 of the given length (16 fps, a key frame each second, with sound), as the recorder does. */
    public static File mp4(File file, double seconds) throws Exception {
        file.getParentFile().mkdirs();
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=16", "-f", "lavfi",
                "-i", "sine", "-t", String.valueOf(seconds), "-g", "16", "-pix_fmt", "yuv420p", "-shortest",
                file.getAbsolutePath());
        return file;
    }

    /**
     * A take of the story as the camera leaves it: a real 320x240 MP4 named by its millisecond time
     * under <external storage>/Extempore/<id>/takes, whose duration and first frame the platform's
     * media readers report.
     */
    public static File take(int storyId, long millis, int seconds) throws Exception {
        File file = mp4(new File(Environment.getExternalStorageDirectory(), "Extempore/" + storyId + "/takes/" + millis + ".mp4"), seconds);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(seconds * 1000));
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 100, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        return file;
    }

    /** Writes a real JPEG picture of the given size. */
    public static File image(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=blue:size=" + width + "x" + height,
                "-frames:v", "1", file.getAbsolutePath());
        return file;
    }

    /** The length of a video file in seconds, as ffprobe reads it. */
    public static double seconds(File file) throws Exception {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                file.getAbsolutePath()).trim());
    }

    /** The frame size of a video file, e.g. "320x240". */
    public static String size(File file) throws Exception {
        return run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height", "-of",
                "csv=s=x:p=0", file.getAbsolutePath()).trim();
    }

    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            for (String line; (line = reader.readLine()) != null; ) out.append(line).append('\n');
        }
        if (process.waitFor() != 0) throw new AssertionError(out);
        return out.toString();
    }
}
