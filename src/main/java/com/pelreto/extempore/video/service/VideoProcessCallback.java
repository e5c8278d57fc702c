package com.pelreto.extempore.video.service;

import android.util.Log;

import com.pelreto.extempore.utility.PrefsUtils;

import f.a.a.d_2;

/**
 * Runs the service's commands one by one: each finish callback either starts the command at
 * commandIndex or, past the end, completes the job.
 */
class VideoProcessCallback extends d_2 {

    final ProcessVideoService service;

    VideoProcessCallback(ProcessVideoService service) {
        super();
        this.service = service;
    }

    // Command started.
    @Override
    public void a() {
        Log.e("onStart", "onStart");
    }

    // Command failed.
    @Override
    public void a(String message) {
        Log.e("onFailure", message);
        // Cleared first so a finish callback that may still follow starts no further command.
        service.running = false;
        com.crashlytics.android.a_2.a(message);
        service.finishProcessing(0);
        service.showNotification("Video Process failed, retry.");
        PrefsUtils.removeFromStringArrayPreference(service, service.processKey, service.scriptData.getId() + "");
    }

    // Progress output.
    @Override
    public void b(String message) {
        Log.e("onProgress", message);
    }

    // Command succeeded.
    @Override
    public void c(String message) {
        Log.e("onSuccess", message);
        // Only success advances the index, so the finish handler reads the next command or detects
        // the end.
        service.commandIndex++;
    }

    // Command finished: run the next one or complete.
    @Override
    public void b() {
        Log.e("onFinish", "onFinish:" + service.commandIndex + "::" + service.commands.size());
        if (service.running) {
            if (service.commandIndex >= service.commands.size()) {
                service.running = false;

                // The last entry of deletePaths is the preference key; an empty list throws here.
                PrefsUtils.addToStringArrayPreference(service, service.deletePaths.get(service.deletePaths.size() - 1), service.scriptData.getId() + "edited");
                PrefsUtils.removeFromStringArrayPreference(service, service.processKey, service.scriptData.getId() + "");
                service.finishProcessing(1);
                service.showNotification("Video process completed.");

            } else {
                Log.e("next Video", service.commands.get(service.commandIndex).toString());
                for (int i = 0; i < service.commands.get(service.commandIndex).length; i++) {
                    Log.e("next Video", service.commands.get(service.commandIndex)[i]);
                }
                service.processCommand(service.commands.get(service.commandIndex));
            }
        }
    }
}
