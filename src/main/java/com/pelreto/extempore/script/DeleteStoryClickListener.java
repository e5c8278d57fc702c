/*
 * On a dialog button press, asks the server to delete the activity's current story by its id, with
 * a callback that finishes or alerts. It then drops three saved preference entries keyed by that
 * id.
 */
package com.pelreto.extempore.script;

import android.content.DialogInterface;

import com.pelreto.extempore.request.ApiHelper;
import com.pelreto.extempore.script.model.ScriptRequest;
import com.pelreto.extempore.utility.PrefsUtils;

/** A listener that deletes a story and removes its saved preferences
 */
class DeleteStoryClickListener implements DialogInterface.OnClickListener {

    final ScriptManagementActivity activity;

    DeleteStoryClickListener(ScriptManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface d, int w) {
        ScriptRequest request = new ScriptRequest();
        request.setId(activity.story.getId());

        ApiHelper.postScript(activity, "delete-story", request, new DeleteStoryCallback(this));

        // These removals run once the request call returns, whatever the server answers later; for
        // story id 7 the keys are "7takes", "7edited" and "7".
        PrefsUtils.removePreference(activity , activity.story.getId() + "takes");
        PrefsUtils.removePreference(activity , activity.story.getId() + "edited");
        PrefsUtils.removePreference(activity , "" + activity.story.getId());
    }
}
