package com.pelreto.extempore.video.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * On any broadcast, starts ProcessingService with the head taken off the static queue, then sends
 * "com.pelreto.video.processed". The queue lives only in memory.
 */
public class VideoProcessingReceiver extends BroadcastReceiver {
    public static ArrayList<ProcessingCommands> pendingCommands = new ArrayList<>();

    public VideoProcessingReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (pendingCommands != null && pendingCommands.size() > 0) {
                Intent bgProcess = new Intent(context, ProcessingService.class);
                ProcessingCommands commandData = pendingCommands.remove(0);
                bgProcess.putExtra("Commands", commandData);
                context.startService(bgProcess);
            }
            context.sendBroadcast(new Intent("com.pelreto.video.processed"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
