/*
 * Checks that after sign-in ReadLocalVideoService rebuilds a story's lists of takes and edited
 * takes from the files left on storage. It seeds two takes and one edited video for story 1, plus
 * a listed path whose file is gone, runs the service the sign-in asked to start, and then checks
 * the stored lists and the Takes tab rows.
 */
package com.pelreto.extempore.video.service;

import static com.pelreto.extempore.Views.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.pelreto.extempore.MediaFiles;
import com.pelreto.extempore.R;
import com.pelreto.extempore.script.ScriptManagementActivity;
import com.pelreto.extempore.script.StoryScreens;
import com.pelreto.extempore.utility.PrefsUtils;

import host.AndroidHost;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ReadLocalVideoServiceTest {

    @Test
    public void afterSignInTheVideosKeptOnStorageShowInTheTakesTab() throws Exception {
        Application app = StoryScreens.app();
        // Videos kept on the device from an earlier session of olivia's seed story 1, and a path
        // of a take that is no longer there.
        File older = MediaFiles.video(1, "takes", 1567500000000L, 2);
        File newer = MediaFiles.video(1, "takes", 1567600000000L, 3);
        File edited = MediaFiles.video(1, "edited", 1567700000000L, 2);
        // A path in the takes list with no file behind it; the assertions below expect it to be
        // dropped.
        PrefsUtils.addToStringArrayPreference(app, new File(older.getParentFile(), "1.mp4").getAbsolutePath(), "1takes");

        Intent story = StoryScreens.tapStory(1);
        // The OS starts the service that the sign-in asked for.
        Intent started = shadowOf(app).getAllStartedServices().stream().filter(i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(ReadLocalVideoService.class.getName())).findFirst().get();
        // Robolectric does not run started services by itself, so the intent that was recorded is
        // run here.
        Robolectric.buildIntentService(ReadLocalVideoService.class, started).create().startCommand(0, 1);
        // The service works off the main thread; the edited list gaining an mp4 path marks that it
        // is done.
        AndroidHost.waitFor(() -> PrefsUtils.getStringArrayPreference(app, "1edited").contains("mp4"), 10000);
        JSONArray takes = new JSONArray(PrefsUtils.getStringArrayPreference(app, "1takes"));
        assertEquals(2, takes.length());
        // Stored oldest first, while the tab lists newest first: row 1 shows the 3 s take and row
        // 2 the 2 s one.
        assertEquals(older.getAbsolutePath(), takes.getString(0));
        assertEquals(newer.getAbsolutePath(), takes.getString(1));
        assertEquals(edited.getAbsolutePath(), new JSONArray(PrefsUtils.getStringArrayPreference(app, "1edited")).getString(0));

        ScriptManagementActivity screen = StoryScreens.open(story);
        RecyclerView list = StoryScreens.showTab(screen, 1);
        assertEquals("2 takes", StoryScreens.count(list));
        assertEquals("00:03", text(StoryScreens.row(list, 1), R.id.videoTime));
        assertEquals("00:02", text(StoryScreens.row(list, 2), R.id.videoTime));
    }
}
