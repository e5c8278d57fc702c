package com.pelreto.extempore.video.service;

import android.util.Log;

import com.pelreto.extempore.utility.PrefsUtils;

import f.a.a.d_2;

/**
 * Chains the service's commands: success advances commandIndex, finish runs the next command or
 * completes.
 */
class ProcessingServiceCallback extends d_2 {

    final ProcessingService service;

    ProcessingServiceCallback(ProcessingService service) {
        super();
        this.service = service;
    }

    // Command succeeded.
    @Override
    public void c(String message) {
        // Only success advances the index; after a failure the finish handler does nothing because
        // running is false.
        service.commandIndex++;
    }

    // Command started.
    @Override
    public void a() {
    }

    // Progress output.
    @Override
    public void b(String message) {
        Log.e("message", message);
        service.updateProgress(message);
    }

    // Command failed.
    @Override
    public void a(String message) {
        Log.e("processLogo : Error", message);

        com.crashlytics.android.a_2.a(message);

        service.finishProcessing(0);
        service.showNotification("Video Process failed, retry.");
        service.applyFilter("failed");
        PrefsUtils.removeFromStringArrayPreference(service, service.originalPath, service.scriptData.getId() + "");
        // Cleared so a finish callback that may still follow starts no further command.
        service.running = false;
        service.broadcastProcessed();
    }

    // Command finished: run the next one or complete.
    @Override
    public void b() {
        Log.e("addArrayStorage 2", service.commandIndex + ":" + service.commands.size() + ":" + service.running);
        if (service.running) {
            if (service.commandIndex >= service.commands.size()) {

                // The last entry of deletePaths is the preference key; an empty list throws here.
                PrefsUtils.addToStringArrayPreference(service, service.deletePaths.get(service.deletePaths.size() - 1), service.scriptData.getId() + "edited");
                PrefsUtils.removeFromStringArrayPreference(service, service.originalPath, service.scriptData.getId() + "");
                service.showNotification("Video Process completed.");
                service.applyFilter("success");
                service.broadcastProcessed();
                service.finishProcessing(1);
            } else {
                service.processCommand(service.commands.get(service.commandIndex));
            }
        }
    }

}
