package com.pelreto.extempore.video.trim.task;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultFragmenterImpl;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.pelreto.extempore.video.trim.listener.OnTrimVideoListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Cuts part of an MP4 file into a new file without re-encoding. The samples are copied as they are,
 * so the cut starts at the key frame at or before the requested start.
 */
public final class VideoTrimmer {

    private VideoTrimmer() {
    }

    /**
     * Writes the part of src between startMs and endMs to dstDir/<currentTimeMillis>.mp4 and
     * reports the new file, or the error, to listener on the main thread. An end past the video is
     * taken as its end, and a start past the end as the end.
     */
    public static void trim(File src, String dstDir, long startMs, long endMs, final OnTrimVideoListener listener) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        FileDataSourceImpl source = null;
        try {
            source = new FileDataSourceImpl(src);
            Movie movie = MovieCreator.build(source);
            List<Track> tracks = movie.getTracks();

            double durationSec = 0;
            for (Track track : tracks) {
                durationSec = Math.max(durationSec, (double) track.getDuration() / track.getTrackMetaData().getTimescale());
            }
            double endSec = Math.min(Math.max(endMs, 0) / 1000.0, durationSec);
            double startSec = Math.min(Math.max(startMs, 0) / 1000.0, endSec);
            // Every track starts at the same time: the key frame of the first track that has them.
            for (Track track : tracks) {
                if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                    startSec = keyFrameTime(track, startSec);
                    break;
                }
            }

            List<Track> cropped = new ArrayList<>();
            for (Track track : tracks) {
                cropped.add(new CroppedTrack(track, sampleAt(track, startSec), sampleAt(track, endSec)));
            }
            movie.setTracks(cropped);

            File dst = new File(dstDir, System.currentTimeMillis() + ".mp4");
            dst.getParentFile().mkdirs();
            DefaultMp4Builder builder = new DefaultMp4Builder();
            // The builder's own fragmenter gives a track shorter than one fragment no chunk, which
            // leaves the file unreadable; this one always starts a chunk at the first sample.
            builder.setFragmenter(new DefaultFragmenterImpl(2));
            Container container = builder.build(movie);
            FileOutputStream out = new FileOutputStream(dst);
            try {
                container.writeContainer(out.getChannel());
            } finally {
                out.close();
            }
            final Uri uri = Uri.fromFile(dst);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onTrimFinished(uri);
                }
            });
        } catch (final Exception e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onTrimError("The video could not be trimmed: " + e.getMessage());
                }
            });
        } finally {
            if (source != null) {
                try {
                    source.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * The time in seconds of the last key frame at or before timeSec.
     */
    private static double keyFrameTime(Track track, double timeSec) {
        long[] durations = track.getSampleDurations();
        long[] syncSamples = track.getSyncSamples();
        double timescale = track.getTrackMetaData().getTimescale();
        double result = 0;
        double time = 0;
        int syncIndex = 0;
        // Sync sample numbers start at 1. Half a millisecond of tolerance absorbs the rounding of
        // the summed durations.
        for (int i = 0; i < durations.length && syncIndex < syncSamples.length && time <= timeSec + 0.0005; i++) {
            if (syncSamples[syncIndex] == i + 1) {
                result = time;
                syncIndex++;
            }
            time += durations[i] / timescale;
        }
        return result;
    }

    /**
     * The index of the first sample that starts at or after timeSec, or the sample count when none
     * does.
     */
    private static long sampleAt(Track track, double timeSec) {
        long[] durations = track.getSampleDurations();
        double timescale = track.getTrackMetaData().getTimescale();
        double time = 0;
        for (int i = 0; i < durations.length; i++) {
            // Half a millisecond of tolerance keeps rounding from skipping the first sample wanted.
            if (time >= timeSec - 0.0005) {
                return i;
            }
            time += durations[i] / timescale;
        }
        return durations.length;
    }
}
