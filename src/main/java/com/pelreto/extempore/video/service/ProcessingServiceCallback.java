/*
 * Steps ProcessingService through its FFmpeg command list one command per finish callback. Every
 * progress line goes to the service, and the batch always ends in finishBatch, with "failed" from
 * the failure path or "success" once the index passes the last command. Both end paths also
 * broadcast through broadcastProcessed, remove the script id stored under originalPath and call
 * deleteOldPaths. Progress through the list lives in the service's commandIndex and running
 * fields.
 */
package com.pelreto.extempore.video.service;

import android.util.Log;

import com.pelreto.extempore.utility.PrefsUtils;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;

class ProcessingServiceCallback extends ExecuteBinaryResponseHandler {

    /**
     * The service that owns the command list, index and running flag this handler drives.
     */
    final ProcessingService service;

    ProcessingServiceCallback(ProcessingService service) {
        super();
        this.service = service;
    }

    // Command succeeded.
    @Override
    public void onSuccess(String message) {
        // Only success advances the index; after a failure the finish handler runs no command
        // because running is false, and only sets it back for the next batch.
        service.commandIndex++;
    }

    // Command started.
    @Override
    public void onStart() {
    }

    // Progress output.
    @Override
    public void onProgress(String message) {
        Log.e("message", message);
        // Every raw output line is forwarded unchanged.
        service.updateProgress(message);
    }

    // Command failed.
    @Override
    public void onFailure(String message) {
        Log.e("processLogo : Error", message);

        com.crashlytics.android.Crashlytics.log(message);

        service.deleteOldPaths(0);
        service.showNotification("Video Process failed, retry.");
        // Here the in-progress list is keyed by service.originalPath.
        PrefsUtils.removeFromStringArrayPreference(service, service.originalPath, service.scriptData.getId() + "");
        // Clearing running before the finish callback stops onFinish from starting another
        // command.
        service.running = false;
        service.broadcastProcessed();
        // Ends the batch with "failed"; the success path passes "success".
        service.finishBatch("failed");
    }

    // Command finished: run the next one or complete.
    @Override
    public void onFinish() {
        Log.e("addArrayStorage 2", service.commandIndex + ":" + service.commands.size() + ":" + service.running);
        if (service.running) {
            // Example: with 2 commands, after the second success commandIndex is 2 and 2 >= 2, so
            // the batch completes.
            if (service.commandIndex >= service.commands.size()) {

                // The last deletePaths entry is the key and the id plus "edited" is the value;
                // deletePaths must not be empty.
                PrefsUtils.addToStringArrayPreference(service, service.deletePaths.get(service.deletePaths.size() - 1), service.scriptData.getId() + "edited");
                PrefsUtils.removeFromStringArrayPreference(service, service.originalPath, service.scriptData.getId() + "");
                service.showNotification("Video Process completed.");
                service.broadcastProcessed();
                service.deleteOldPaths(1);
                // Called after the broadcast and the deletion, so the batch ends last.
                service.finishBatch("success");
            } else {
                service.runCommand(service.commands.get(service.commandIndex));
            }
        } else service.running = true;
    }

}
