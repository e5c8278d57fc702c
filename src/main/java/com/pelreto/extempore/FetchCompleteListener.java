/*
 * Decides what the splash screen does once a remote config fetch ends. On success it activates the
 * fetched values and, when force_update is on, checks the installed version against the listed
 * versions. A match shows the update dialog; every other outcome moves on to the storage
 * permission request.
 */
package com.pelreto.extempore;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;
import java.util.List;

class FetchCompleteListener implements OnCompleteListener<Void> {

    final SplashActivity activity;

    FetchCompleteListener (SplashActivity activity) {
        this.activity = activity;
    }

    /** Shows the update dialog when the installed version is listed for a forced update. */
    @Override
    public void onComplete(@NonNull Task<Void> fetchTask) {
        // A failed fetch skips activation and the version check, so startup goes straight on to
        // the permission request.
        if (fetchTask.isSuccessful()) {
            activity.remoteConfig.activate();
            Log.e("KEY_UPDATE_REQUIRED", "" + activity.remoteConfig.getBoolean("force_update"));
            if (activity.remoteConfig.getBoolean("force_update")) {
                String currentVersion = activity.remoteConfig.getString("force_update_current_version");
                String appVersion = activity.getAppVersion();
                Log.e("KEY_CURRENT_VERSION", "" + currentVersion);
                // The list is split on bare commas and compared by exact string match, so
                // "1.2,1.3" matches an app version "1.3" but "1.2, 1.3" does not, because the
                // entry is " 1.3".
                List<String> version = Arrays.asList(currentVersion.split(","));
                if (version.contains(appVersion)) {
                    activity.showUpdateDialog();
                    // Returning here keeps the permission request from running while the update
                    // dialog is shown.
                    return;
                }
            }
        }
        activity.requestStoragePermission();
    }

}
