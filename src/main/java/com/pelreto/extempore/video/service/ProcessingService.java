/*
 * Started service that runs batches of FFmpeg commands for video processing. onStartCommand gets
 * the FFmpeg instance and passes the "Commands" extra to processCommand. That method loads the
 * batch's commands, delete paths, script, original path and style labels into fields and starts
 * the first command with a ProcessingServiceCallback. updateProgress turns an FFmpeg output line
 * into a percentage broadcast on progressAction. finishBatch reports a status to the API, then
 * either starts the next batch from VideoProcessingReceiver.pendingCommands or stops the service.
 */
package com.pelreto.extempore.video.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.pelreto.extempore.R;
import com.pelreto.extempore.request.ApiCallback;
import com.pelreto.extempore.request.ApiClient;
import com.pelreto.extempore.request.ApiService;
import com.pelreto.extempore.script.ScriptManagementActivity;
import com.pelreto.extempore.script.model.Script;
import com.pelreto.extempore.video.filter.model.VideoStatusEmail;

import nl.bravobit.ffmpeg.FFmpeg;
import nl.bravobit.ffmpeg.FFtask;

import java.io.File;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class ProcessingService extends Service {
    ArrayList<String[]> commands = new ArrayList<>();
    Script scriptData;
    private FFmpeg processor;
    /**
     * Static, so it holds the task of the most recently started command across instances; each
     * runCommand replaces it.
     */
    public static FFtask commandRunner;
    /**
     * Action of the progress broadcasts; public static so receivers can filter on it.
     */
    public static String progressAction = "com.pelreto.videoprocess.progress";
    ArrayList<String> deletePaths = new ArrayList<>();
    private ArrayList<String> processNames = new ArrayList<>();
    String originalPath = "";
    int commandIndex = 0;
    boolean running = true;
    /**
     * Whole seconds of the batch, taken from totalDur in ms; a value of 0 turns progress
     * broadcasts off.
     */
    private long totalDuration = 0;

    public ProcessingService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends an implicit broadcast with the processed action and no extras.
     */
    final void broadcastProcessed() {
        Intent intent = new Intent();
        intent.setAction("com.pelreto.video.processed");
        this.sendBroadcast(intent);
    }

    /**
     * Keeps the last len entries of deletePaths and deletes the files of all earlier ones; with 4
     * paths and len 1, indices 0 to 2 are deleted.
     */
    void deleteOldPaths(int len) {
        try {
            for (int j = 0; j < (deletePaths.size() - len); j++) {
                String filePath = deletePaths.get(j);
                deleteFileAtPath(filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole current batch and resets commandIndex so style labels start at the first
     * one. With null data, the head of the queue is used instead and taken off it.
     */
    private void processCommand(ProcessingCommands commandData) {
        try {
            commandIndex = 0;
            boolean fromQueue = commandData == null && VideoProcessingReceiver.pendingCommands.size() > 0;
            if (fromQueue) {
                commandData = VideoProcessingReceiver.pendingCommands.get(0);
            }
            // Truncates to whole seconds: 180500 ms becomes 180. Anything below 1000 ms gives 0,
            // and updateProgress then sends nothing.
            totalDuration = TimeUnit.MILLISECONDS.toSeconds(commandData.getTotalDur());
            commands = commandData.getCommand();
            deletePaths = commandData.getDeletePath();
            scriptData = commandData.getScriptData();
            originalPath = commandData.getOriginalPath();
            processNames = commandData.getStyles();
            if (commands != null) {
                runCommand(commands.get(commandIndex));
            }
            // Removed only after the first command was handed to FFmpeg; if an earlier step
            // throws, the entry stays queued.
            if (fromQueue) {
                VideoProcessingReceiver.pendingCommands.remove(0);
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
     * Stores the returned task in the static field, replacing the previous one; failures while
     * starting are only logged.
     */
    void runCommand(String[] command) {
        try {
            commandRunner = processor.execute(command, new ProcessingServiceCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A tap opens ScriptManagementActivity with the script as "Story", and auto-cancel removes the
     * notification on tap.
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

        Intent pushNotificationIntent = new Intent(getApplicationContext(), ScriptManagementActivity.class);
        pushNotificationIntent.putExtra("Story", scriptData);
        pushNotificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Keyed by the script id like the notification, so each script's tap carries its own
        // extras; with no flags, an existing one for the same script is returned unchanged.
        PendingIntent notifyPendingIntent =
                PendingIntent.getActivity(getApplicationContext(), scriptData.getId(), pushNotificationIntent, 0);
        notification.setContentIntent(notifyPendingIntent);
        notification.setAutoCancel(true);
        notification.setChannelId("Extempore");
        NotificationManagerCompat.from(getApplicationContext()).notify(scriptData.getId(), notification.build());
    }

    // Reads the "time=HH:MM:SS.xx" value from a progress line and broadcasts it as a percentage of the total duration.
    final void updateProgress(String line) {
        // The lookbehind pattern finds the run of digits, colons and dots after "time="; a line
        // without it gives null and is ignored.
        Pattern pattern = Pattern.compile("(?<=time=)[\\d:.]*");
        Scanner scanner = new Scanner(line);
        String found = scanner.findWithinHorizon(pattern, 0);
        if (found != null) {
            if (totalDuration != 0) {
                try {
                    line = line.trim();
                    // The fixed offsets read HH:MM:SS.xx right after "time="; a shorter value
                    // makes substring throw, which is caught, and the line is skipped.
                    int timeIndex = line.indexOf("time=") + 5;
                    String timeHr = line.substring(timeIndex, timeIndex + 2);
                    String timeMin = line.substring(timeIndex + 3, timeIndex + 5);
                    String timeSec = line.substring(timeIndex + 6, timeIndex + 8);
                    String timeMsec = line.substring(timeIndex + 9, timeIndex + 11);

                    // Example: "00:01:30.50" gives 60 + 30 + 50/100 = 90.5 seconds. Against a
                    // total of 180, that is 50 percent after truncation.
                    float currentDuration = Float.parseFloat(timeHr.replaceAll("\\D+", "")) * 3600
                            + Float.parseFloat(timeMin.replaceAll("\\D+", "")) * 60
                            + Float.parseFloat(timeSec.replaceAll("\\D+", ""))
                            + Float.parseFloat(timeMsec.replaceAll("\\D+", "")) / 100
                            ;
                    currentDuration = currentDuration / totalDuration;
                    float progress = currentDuration * 100;
                    Intent intent = new Intent();
                    intent.putExtra("showProgress", (int) progress);
                    intent.putExtra("scriptId", scriptData.getId());
                    intent.putExtra("originalPath", originalPath);
                    // The style label is added only when the list has an entry at commandIndex;
                    // otherwise the "process" extra is left out.
                    if (commandIndex < processNames.size()) {
                        intent.putExtra("process", processNames.get(commandIndex));
                    }
                    intent.setAction(progressAction);
                    sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts the status to the video-status email endpoint without waiting for a reply, then moves
     * on. If a batch is queued, it is removed here and replaces the current one; with an empty
     * queue, the service stops itself.
     */
    final void finishBatch(String status) {
        ApiService apiService = ApiClient.createService(getApplicationContext(), null);
        VideoStatusEmail videoInfo = new VideoStatusEmail();
        videoInfo.setStatus(status);
        retrofit2.Call call = apiService.sendVideoStatusEmail(videoInfo);
        ApiCallback callback = new ApiCallback<>(null, null);
        call.enqueue(callback);
        callback.setPending(true);
        if (VideoProcessingReceiver.pendingCommands.size() > 0) {
            // Removing here passes non-null data, so processCommand does not take a second entry
            // from the queue.
            ProcessingCommands commandData = VideoProcessingReceiver.pendingCommands.remove(0);
            processCommand(commandData);
        } else {
            stopSelf();
            onDestroy();
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // processor is fetched again on each start command, and the new extra's batch overwrites
        // the batch fields even while another batch is running. START_NOT_STICKY tells the system
        // not to recreate the service after it is killed, so an interrupted batch does not resume.
        if (intent != null) {
            processor = FFmpeg.getInstance(this);
            ProcessingCommands command = intent.getParcelableExtra("Commands");
            processCommand(command);
        }
        return START_NOT_STICKY;
    }
}
