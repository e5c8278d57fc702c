package com.pelreto.extempore.video.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;

import com.pelreto.extempore.utility.PrefsUtils;

import java.io.File;
import java.util.Arrays;

/**
 * Records the videos kept on the device in the preferences that the Takes lists read: for every
 * story folder <external storage>/Extempore/<story id>, the files in "takes" go to "<id>takes" and
 * those in "edited" go to "<id>edited". Started after the preferences were cleared at login and
 * after a restored session. Stops by itself once the intent is handled.
 */
public class ReadLocalVideoService extends IntentService {

    public ReadLocalVideoService() {
        super("ReadLocalVideoService");
    }

    /**
     * Rewrites the key from the folder's files. File names are the recording time in
     * milliseconds, so sorting keeps them oldest first, the order they were added in when
     * recorded, and the lists show the newest first. A missing folder leaves the key as it is.
     */
    private void readVideos(File storyDir, String folder) {
        File[] videos = new File(storyDir, folder).listFiles();
        if (videos == null) {
            return;
        }
        Arrays.sort(videos);
        String key = storyDir.getName() + folder;
        PrefsUtils.removePreference(this, key);
        for (File video : videos) {
            PrefsUtils.addToStringArrayPreference(this, video.getAbsolutePath(), key);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            File[] storyDirs = new File(Environment.getExternalStorageDirectory(), "Extempore").listFiles();
            if (storyDirs == null) {
                return;
            }
            for (File storyDir : storyDirs) {
                if (storyDir.isDirectory()) {
                    readVideos(storyDir, "takes");
                    readVideos(storyDir, "edited");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
