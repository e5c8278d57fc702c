/*
 * IntentService that runs FFmpeg commands for one processing job on its worker thread.
 * onHandleIntent reads a ProcessingCommands parcel from the "Commands" extra and stores its
 * commands, delete paths and script in fields. It records the job under a key built from the
 * original path and the current time, then hands the first command to FFmpeg with a
 * ProcessVideoServiceCallback. That callback receives this service, so the package-visible fields
 * and runCommand, deleteOldPaths and showNotification are reachable from it.
 */
package com.pelreto.extempore.video.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.pelreto.extempore.R;
import com.pelreto.extempore.authentication.LoginActivity;
import com.pelreto.extempore.script.model.Script;
import com.pelreto.extempore.utility.PrefsUtils;

import nl.bravobit.ffmpeg.FFmpeg;

import java.io.File;
import java.util.ArrayList;

public class ProcessVideoService extends IntentService {

    ArrayList<String[]> commands = new ArrayList<>();
    Script scriptData;
    private FFmpeg commandRunner;
    ArrayList<String> deletePaths = new ArrayList<>();
    String processKey = "";
    int commandIndex = 0;
    boolean running = true;


    public ProcessVideoService() {
        super("ProcessVideoService");
    }

    /**
     * Deletes every entry before the last len paths: with 5 paths and len 2, indices 0 to 2 are
     * deleted and the newest two stay. A len at or above the list size deletes nothing.
     */
    void deleteOldPaths(int len) {
        try {
            for (int j = 0; j < (deletePaths.size() - len); j++) {
                String filePath = deletePaths.get(j);
                Log.e("deletePath", filePath);
                deleteFileAtPath(filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteFileAtPath(String filePath) {
        try {
            File file = new File(filePath);
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Results arrive through the callback, which is given this service; exceptions while starting
     * the command are only logged.
     */
    void runCommand(String[] command) {
        try {
            commandRunner.execute(command, new ProcessVideoServiceCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a notification titled with the script's title. The script id is the notification id,
     * so a later message for the same script replaces the earlier one. On API 26 and up, the
     * channel is created first. The builder starts with channel "1" but is switched to
     * CHANNEL_ID's value before posting. A tap opens LoginActivity with clear-top and clear-task
     * flags. Auto-cancel is off, so the notification stays after a tap.
     */
    final void showNotification(String message) {
        getBaseContext();
        NotificationManager notifManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(getApplicationContext(), "1");
        notification.setSmallIcon(R.mipmap.ic_launcher);
        notification.setContentText(message);
        notification.setContentTitle(scriptData.getScriptTitle());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "Extempore";
            String CHANNEL_NAME = "Extempore";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notifManager.createNotificationChannel(notificationChannel);
        }

        Intent pushNotificationIntent = new Intent(getApplicationContext(), LoginActivity.class);
        pushNotificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 and no flags: every job gets the same PendingIntent for this intent.
        PendingIntent notifyPendingIntent =
                PendingIntent.getActivity(getApplicationContext(), 0, pushNotificationIntent, 0);
        notification.setContentIntent(notifyPendingIntent);
        notification.setAutoCancel(false);
        notification.setChannelId("Extempore");
        NotificationManagerCompat.from(getApplicationContext()).notify(scriptData.getId(), notification.build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            commandRunner = FFmpeg.getInstance(this);
            ProcessingCommands commandData = intent.getParcelableExtra("Commands");
            commands = commandData.getCommand();
            deletePaths = commandData.getDeletePath();
            scriptData = commandData.getScriptData();
            // The key joins the original path, "##" and the current time in ms, so two runs of the
            // same video get distinct keys. It is added through PrefsUtils with the script id, and
            // the array read back under that id is logged.
            processKey = commandData.getOriginalPath() + "##" + System.currentTimeMillis();
            PrefsUtils.addToStringArrayPreference(this, processKey, "" + scriptData.getId());
            String arrayData = PrefsUtils.getStringArrayPreference(this, "" + scriptData.getId());
            Log.e("addArrayStorage", arrayData);
            // Only the first command is started here.
            if (commands != null) {
                runCommand(commands.get(commandIndex));
            }
        }
    }
}
