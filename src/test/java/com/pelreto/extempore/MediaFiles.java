package com.pelreto.extempore;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Test support for media files: real videos and pictures made with this machine's ffmpeg, read back
 * with ffprobe, and registered with the platform's media readers, which Robolectric shadows.
 */
public final class MediaFiles {

    private MediaFiles() {
    }

    /** The folder where the app keeps a story's videos of one kind: <external storage>/Extempore/<id>/<kind>. */
    public static File storyFolder(int storyId, String kind) {
        return new File(Environment.getExternalStorageDirectory(), "Extempore/" + storyId + "/" + kind);
    }

    /**
     * A video of the story as the app keeps it: a real 320x240 MP4 of the given length named by its
     * millisecond time in the story's folder of that kind ("takes", "edited"), registered.
     */
    public static File video(int storyId, String kind, long millis, int seconds) throws Exception {
        return register(mp4(new File(storyFolder(storyId, kind), millis + ".mp4"), seconds, "320x240", 16), 0);
    }

    /**
     * Writes a real MP4 of the given length, as a phone records one: a test pattern of the size
     * (e.g. "320x240") and frame rate, with a key frame each second, and a tone.
     */
    public static File mp4(File file, double seconds, String size, int rate) throws Exception {
        file.getParentFile().mkdirs();
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=" + rate, "-f", "lavfi", "-i", "sine",
                "-t", String.valueOf(seconds), "-g", String.valueOf(rate), "-pix_fmt", "yuv420p", "-shortest",
                file.getPath());
        return file;
    }

    /** Writes a real picture (JPEG, PNG, as the name ends) of one colour (e.g. "blue") and the given size. */
    public static File image(File file, String colour, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        ffmpeg("-f", "lavfi", "-i", "color=c=" + colour + ":size=" + width + "x" + height, "-frames:v", "1",
                file.getPath());
        return file;
    }

    /**
     * Tells the platform's media readers what the video holds, as a device's would: the shadowed
     * MediaMetadataRetriever its real length, the rotation and its first frame (at the times the
     * app asks for one), the shadowed MediaPlayer its length. Returns the video.
     */
    public static File register(File video, int rotation) throws Exception {
        long millis = Math.round(seconds(video) * 1000);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + millis);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "" + rotation);
        Bitmap first = BitmapFactory.decodeFile(picture(video, 0).getPath());
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 100, first);
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 200, first);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo((int) millis, 0));
        return video;
    }

    /** The length of a video file in seconds, as ffprobe reads it. */
    public static double seconds(File file) throws Exception {
        return Double.parseDouble(probe(file, "format=duration"));
    }

    /** The frame size of a video file, e.g. "320x240". */
    public static String size(File file) throws Exception {
        return probe(file, "stream=width,height").replace(',', 'x');
    }

    /** What ffprobe tells of the file's first video stream or its container, e.g. "format=duration". */
    public static String probe(File file, String entries) throws Exception {
        return probe(file, "v:0", entries);
    }

    /** What ffprobe tells of the selected streams (e.g. "a:0") or the container. */
    public static String probe(File file, String streams, String entries) throws Exception {
        return run("ffprobe", "-v", "error", "-select_streams", streams, "-show_entries", entries, "-of", "csv=p=0",
                file.getPath()).trim();
    }

    /** The frame shown at the given second. */
    public static BufferedImage frame(File video, double second) throws Exception {
        return ImageIO.read(picture(video, second));
    }

    /** Whether the pixel's colour differs from the expected 0xRRGGBB by at most the tolerance in each channel. */
    public static boolean near(BufferedImage frame, int x, int y, int expected, int tolerance) {
        int rgb = frame.getRGB(x, y);
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs((rgb >> shift & 0xFF) - (expected >> shift & 0xFF)) > tolerance) return false;
        }
        return true;
    }

    /** The mean volume of the file's audio in dB, as ffmpeg's volumedetect measures it. */
    public static double meanVolume(File file) throws Exception {
        String output = run("ffmpeg", "-i", file.getPath(), "-af", "volumedetect", "-f", "null", "-");
        Matcher m = Pattern.compile("mean_volume: (-?[\\d.]+) dB").matcher(output);
        if (!m.find()) throw new AssertionError(output);
        return Double.parseDouble(m.group(1));
    }

    /** Runs ffmpeg with the arguments (errors only, overwriting) and fails when it does not exit with 0. */
    public static void ffmpeg(String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
        command.addAll(Arrays.asList(args));
        run(command.toArray(new String[0]));
    }

    /** The frame shown at the given second, as a PNG picture in the app's cache folder. */
    private static File picture(File video, double second) throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "frame" + System.nanoTime() + ".png");
        ffmpeg("-ss", "" + second, "-i", video.getPath(), "-frames:v", "1", picture.getPath());
        return picture;
    }

    /** Runs the command and returns what it printed; fails with that when it does not exit with 0. */
    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        if (process.waitFor() != 0) throw new AssertionError(String.join(" ", command) + " failed: " + output);
        return output;
    }
}
