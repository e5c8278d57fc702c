/*
 * Runs a queue of FFmpeg binary commands held by ProcessVideoService one at a time. Each success
 * advances service.commandIndex, and each finish either starts the command at that index or, once
 * the index passes the end of the list, records the result and shows a notification. A failure
 * clears service.running, so the finish callback that follows neither runs a command nor
 * completes. All state is shared through the service's fields.
 */
package com.pelreto.extempore.video.service;

import android.util.Log;

import com.pelreto.extempore.utility.PrefsUtils;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;

class ProcessVideoServiceCallback extends ExecuteBinaryResponseHandler {

    /**
     * The service whose fields this handler reads and writes; the handler keeps no state of its
     * own.
     */
    final ProcessVideoService service;

    ProcessVideoServiceCallback(ProcessVideoService service) {
        super();
        this.service = service;
    }

    // Command started.
    @Override
    public void onStart() {
        Log.e("onStart", "onStart");
    }

    // Command failed.
    @Override
    public void onFailure(String message) {
        Log.e("onFailure", message);
        // Cleared here so the following onFinish skips both the next command and the completion
        // step.
        service.running = false;
        com.crashlytics.android.Crashlytics.log(message);
        service.deleteOldPaths(0);
        service.showNotification("Video Process failed, retry.");
        // Removes this script's id from the string array stored under service.processKey.
        PrefsUtils.removeFromStringArrayPreference(service, service.processKey, service.scriptData.getId() + "");
    }

    // Progress output.
    @Override
    public void onProgress(String message) {
        Log.e("onProgress", message);
    }

    // Command succeeded.
    @Override
    public void onSuccess(String message) {
        Log.e("onSuccess", message);
        // Only success moves the index, so after a failure it still points at the command that
        // failed.
        service.commandIndex++;
    }

    // Command finished: run the next one or complete.
    @Override
    public void onFinish() {
        Log.e("onFinish", "onFinish:" + service.commandIndex + "::" + service.commands.size());
        if (service.running) {
            // Example: with 3 commands, after the third success commandIndex is 3 and 3 >= 3, so
            // the batch completes instead of reading past the list.
            if (service.commandIndex >= service.commands.size()) {
                service.running = false;

                // The last deletePaths entry is the preference key and the value is the id plus
                // "edited" (id 42 gives "42edited"); deletePaths must not be empty here.
                PrefsUtils.addToStringArrayPreference(service, service.deletePaths.get(service.deletePaths.size() - 1), service.scriptData.getId() + "edited");
                PrefsUtils.removeFromStringArrayPreference(service, service.processKey, service.scriptData.getId() + "");
                // deleteOldPaths gets 1 on completion and 0 on failure.
                service.deleteOldPaths(1);
                service.showNotification("Video process completed.");

            } else {
                Log.e("next Video", service.commands.get(service.commandIndex).toString());
                for (int i = 0; i < service.commands.get(service.commandIndex).length; i++) {
                    Log.e("next Video", service.commands.get(service.commandIndex)[i]);
                }
                service.runCommand(service.commands.get(service.commandIndex));
            }
        }
    }
}
