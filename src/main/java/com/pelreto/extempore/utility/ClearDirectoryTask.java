package com.pelreto.extempore.utility;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes the direct children of the directory named by the first argument, and the files in
 * those that are folders, showing the shared progress dialog while it runs.
 */
public class ClearDirectoryTask extends AsyncTask<String, Void, String> {

    private Context context;
    private OnFinishedListener listener;

    public ClearDirectoryTask(Context context, OnFinishedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            // Only strings[0] is read; calling with no arguments throws, and the catch below
            // absorbs it.
            File dir = new File(strings[0]);
            if (dir.exists() && dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    // File.delete fails on non-empty subdirectories, so the files of a child folder
                    // (a story's "takes" and "edited") are deleted first.
                    File[] files = new File(dir, children[i]).listFiles();
                    for (int j = 0; files != null && j < files.length; j++) files[j].delete();
                    new File(dir, children[i]).delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        CommonUtils.hideProgressDialog();
        // Runs even when deletion failed; the listener must be non-null.
        listener.onComplete();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        CommonUtils.showProgressDialog(context, "");
    }

    public interface OnFinishedListener {
        void onComplete();
    }
}
