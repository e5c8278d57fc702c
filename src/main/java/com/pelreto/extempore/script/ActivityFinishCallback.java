/*
 * Closes a script management screen when a directory-clearing task reports that it is done, by
 * calling finish on the activity given at construction.
 */
package com.pelreto.extempore.script;

import com.pelreto.extempore.utility.ClearDirectoryTask;

/**
 * Finishes the activity once the task is done
 */
class ActivityFinishCallback implements ClearDirectoryTask.OnFinishedListener {
    final ScriptManagementActivity activity;

    ActivityFinishCallback(ScriptManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        activity.finish();
    }
}
