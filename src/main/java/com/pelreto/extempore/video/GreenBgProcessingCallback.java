/*
 * Receives the ffmpeg events for one compositing job. Progress lines go to updateProgress and a
 * failure goes to onProcessingFailed. On success it adds the output path to the story's
 * "<id>takes" and "<id>green" preference lists, returns it as the "VideoPath" extra with
 * RESULT_OK, and finishes the activity.
 */
package com.pelreto.extempore.video;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.pelreto.extempore.utility.PrefsUtils;

import nl.bravobit.ffmpeg.FFcommandExecuteResponseHandler;

/**
 * Reports the processing outcome back to the activity.
 */
class GreenBgProcessingCallback implements FFcommandExecuteResponseHandler {
    final GreenBGActivity activity;
    final String filePath;

    GreenBgProcessingCallback(GreenBGActivity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    @Override
    public void onFailure(String message) {
        Log.e("message", message);
        activity.onProcessingFailed();
    }

    @Override
    public void onProgress(String message) {
        Log.e("onProgress", message);
        activity.updateProgress(message);
    }

    @Override
    public void onSuccess(String message) {
        Log.e("onSuccess", message);
        PrefsUtils.addToStringArrayPreference(activity, filePath, activity.story.getId() + "takes");
        PrefsUtils.addToStringArrayPreference(activity, filePath, activity.story.getId() + "green");

        Intent returnIntent = new Intent();
        returnIntent.putExtra("VideoPath", filePath);
        activity.setResult(Activity.RESULT_OK, returnIntent);

        activity.finish();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }
}
