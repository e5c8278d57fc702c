package com.pelreto.extempore.video.filter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ListView;
import android.widget.VideoView;

import com.pelreto.extempore.MediaFiles;
import com.pelreto.extempore.R;
import com.pelreto.extempore.script.model.Script;
import com.pelreto.extempore.video.service.ProcessingService;

import host.AndroidHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Test support for the editing area: real takes as the camera records them, the editor opened on one, saving and processing. */
public final class Takes {

    private Takes() {
    }

    /**
     * Records a take as the camera does: a real MP4 (MediaFiles.mp4) of the given length, size and
     * frame rate, stored as {@code <ext>/Extempore/<story>/takes/<ms>.mp4}, with rotation metadata
     * when not 0, and registered with the platform's media readers (MediaFiles.register).
     */
    public static File record(Script story, int seconds, String size, int rate, int rotation) throws Exception {
        File dir = MediaFiles.storyFolder(story.getId(), "takes");
        dir.mkdirs();
        // The test clock stands still: takes recorded one after another still get their own names.
        long recorded = System.currentTimeMillis();
        while (new File(dir, recorded + ".mp4").exists()) recorded++;
        File take = new File(dir, recorded + ".mp4");
        File plain = rotation == 0 ? take : new File(dir, "plain.mp4");
        MediaFiles.mp4(plain, seconds, size, rate);
        if (rotation != 0) {
            MediaFiles.ffmpeg("-i", plain.getPath(), "-c", "copy", "-metadata:s:v:0", "rotate=" + rotation, take.getPath());
            plain.delete();
        }
        return MediaFiles.register(take, rotation);
    }

    /** Opens the editor for a take with the intent the preview screen sends. */
    public static VideoFilterActivity editor(File take, Script story) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoFilterActivity.class);
        intent.putExtra("VideoPath", take.getPath());
        intent.putExtra("Story", story);
        VideoFilterActivity editor = Robolectric.buildActivity(VideoFilterActivity.class, intent).setup().get();
        AndroidHost.pass(0);
        return editor;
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

    /**
     * Has the video view's player report the take prepared, as the device's player does once it has
     * loaded it (MediaFiles.register told the player the take's length).
     */
    public static MediaPlayer prepare(VideoView view, File video) throws Exception {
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
}
