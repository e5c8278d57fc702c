package com.pelreto.extempore.video.filter;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.widget.ListView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.pelreto.extempore.R;
import com.pelreto.extempore.script.model.Script;
import com.pelreto.extempore.video.service.ProcessingService;

import host.AndroidHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Test support for the editing area: real takes made with ffmpeg, and the intents that open them. */
public final class Takes {

    private Takes() {
    }

    /** A story of Olivia's as the app receives it from the backend. */
    public static Script story(int id, String title) {
        return new Gson().fromJson("{\"id\":" + id + ",\"scriptTitle\":\"" + title + "\"}", Script.class);
    }

    /** Runs ffmpeg with the arguments and fails when it does not exit with 0. */
    public static void ffmpeg(String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        if (process.waitFor() != 0) throw new AssertionError("ffmpeg failed: " + output);
    }

    /** What ffprobe tells of the file's first video stream or its container, e.g. "format=duration". */
    public static String probe(File file, String entries) throws Exception {
        return probe(file, "v:0", entries);
    }

    /** What ffprobe tells of the selected streams (e.g. "a:0") or the container. */
    public static String probe(File file, String streams, String entries) throws Exception {
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", streams,
                "-show_entries", entries, "-of", "csv=p=0", file.getPath()).start();
        String output = new String(process.getInputStream().readAllBytes()).trim();
        process.waitFor();
        return output;
    }

    /**
     * Records a take as the camera does: a real MP4 (test pattern with a tone) of the given length,
     * size and frame rate (a key frame each 25 frames), stored as
     * {@code <ext>/Extempore/<story>/takes/<ms>.mp4}, with rotation metadata when not 0. The shadowed
     * MediaMetadataRetriever is told its real duration, rotation and first frame.
     */
    public static File record(Script story, int seconds, String size, int rate, int rotation) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Extempore/" + story.getId() + "/takes");
        dir.mkdirs();
        // The test clock stands still: takes recorded one after another still get their own names.
        long recorded = System.currentTimeMillis();
        while (new File(dir, recorded + ".mp4").exists()) recorded++;
        File take = new File(dir, recorded + ".mp4");
        File plain = rotation == 0 ? take : new File(dir, "plain.mp4");
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=" + rate, "-f", "lavfi", "-i", "sine=sample_rate=8000",
                "-t", "" + seconds, "-g", "25", "-pix_fmt", "yuv420p", "-shortest", plain.getPath());
        if (rotation != 0) {
            ffmpeg("-i", plain.getPath(), "-c", "copy", "-metadata:s:v:0", "rotate=" + rotation, take.getPath());
            plain.delete();
        }
        register(take, rotation);
        return take;
    }

    /** Tells the shadowed MediaMetadataRetriever the file's real duration and first frame. */
    private static void register(File video, int rotation) throws Exception {
        long millis = Math.round(Double.parseDouble(probe(video, "format=duration")) * 1000);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + millis);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "" + rotation);
        File frame = new File(RuntimeEnvironment.getApplication().getCacheDir(), "frame" + System.nanoTime() + ".png");
        ffmpeg("-i", video.getPath(), "-frames:v", "1", frame.getPath());
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 100, BitmapFactory.decodeFile(frame.getPath()));
    }

    /** The intent the preview screen sends to open the editor for a take. */
    public static Intent editor(File take, Script story) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoFilterActivity.class);
        intent.putExtra("VideoPath", take.getPath());
        intent.putExtra("Story", story);
        return intent;
    }

    /** The frame shown at the given second. */
    public static java.awt.image.BufferedImage frame(File video, double second) throws Exception {
        File frame = new File(RuntimeEnvironment.getApplication().getCacheDir(), "frame" + System.nanoTime() + ".png");
        ffmpeg("-ss", "" + second, "-i", video.getPath(), "-frames:v", "1", frame.getPath());
        return javax.imageio.ImageIO.read(frame);
    }

    /** Whether the pixel's colour differs from the expected 0xRRGGBB by at most the tolerance in each channel. */
    public static boolean near(java.awt.image.BufferedImage frame, int x, int y, int expected, int tolerance) {
        return near(frame.getRGB(x, y), expected, tolerance);
    }

    /** Whether two colours differ by at most the tolerance in each channel. */
    private static boolean near(int rgb, int expected, int tolerance) {
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs((rgb >> shift & 0xFF) - (expected >> shift & 0xFF)) > tolerance) return false;
        }
        return true;
    }

    /** The mean volume of the file's audio in dB, as ffmpeg's volumedetect measures it. */
    public static double meanVolume(File file) throws Exception {
        Process process = new ProcessBuilder("ffmpeg", "-i", file.getPath(), "-af", "volumedetect", "-f", "null", "-")
                .redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        process.waitFor();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("mean_volume: (-?[\\d.]+) dB").matcher(output);
        if (!m.find()) throw new AssertionError(output);
        return Double.parseDouble(m.group(1));
    }

    /**
     * Picks a row of the time list that a step page opened, hands the result back to the editor the
     * way the OS does, and returns the times the list showed.
     */
    public static List<String> pickTime(VideoFilterActivity editor, int row) {
        ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        DurationSelectionList list = Robolectric.buildActivity(DurationSelectionList.class, asked.intent).setup().get();
        ListView rows = list.findViewById(R.id.speedList);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) shown.add((String) rows.getAdapter().getItem(i));
        rows.performItemClick(null, row, row);
        shadowOf(editor).receiveResult(asked.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        AndroidHost.pass(0);
        return shown;
    }

    /** Has the video view's player report the file prepared, as the device's player does once it has loaded it. */
    public static MediaPlayer prepare(VideoView view, File video) throws Exception {
        long millis = Math.round(Double.parseDouble(probe(video, "format=duration")) * 1000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo((int) millis, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getPath());
        player.prepare();
        shadowOf(view).getOnPreparedListener().onPrepared(player);
        return player;
    }

    /** Taps Save and returns the intent that starts ProcessingService (null when none was started). */
    public static Intent save(VideoFilterActivity editor) {
        // Services started before (the splash's local video scan) are not this one.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) ;
        editor.findViewById(R.id.saveData).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    /** Taps Save, runs the ProcessingService the editor started (real ffmpeg) until it stops itself. */
    public static ProcessingService saveAndProcess(VideoFilterActivity editor) throws Exception {
        return process(save(editor));
    }

    /** Starts the service as the OS does for the intent and waits until it stops itself. */
    public static ProcessingService process(Intent start) throws Exception {
        ProcessingService service = Robolectric.buildService(ProcessingService.class, start).create().startCommand(0, 1).get();
        AndroidHost.waitFor(() -> shadowOf(service).isStoppedBySelf(), 60000);
        return service;
    }

    /** The media store and documents provider of the device, serving the files a test adds. */
    public static class Gallery extends ContentProvider {
        private static final Map<String, File> files = new HashMap<>();

        /** Starts the providers of the media store ("media") and of its documents. */
        public static void start() {
            Robolectric.setupContentProvider(Gallery.class, "media");
            Robolectric.setupContentProvider(Gallery.class, "com.android.providers.media.documents");
        }

        /** Adds an audio file; returns the URI the audio picker hands back. */
        public static Uri addAudio(File file) {
            String id = "" + (files.size() + 1);
            files.put(id, file);
            return Uri.parse("content://media/external/audio/media/" + id);
        }

        /** Adds an image; returns the document URI the document picker hands back. */
        public static Uri addImage(File file) {
            String id = "" + (files.size() + 1);
            files.put(id, file);
            return DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:" + id);
        }

        private static File file(Uri uri, String[] args) {
            String segment = uri.getLastPathSegment();
            return files.get(args != null ? args[0] : segment.substring(segment.indexOf(':') + 1));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            File file = file(uri, args);
            if (file != null) cursor.addRow(new Object[]{file.getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri, null), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
