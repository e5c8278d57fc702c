/*
 * Handles the server's reply to a story save. A "success" status, in any letter case, opens
 * ScriptManagementActivity with the returned story and closes the editor. Any other status shows
 * the server's message, and a failed call shows a generic alert.
 */
package com.pelreto.extempore.script;

import android.content.Intent;

import com.pelreto.extempore.request.ResultCallback;
import com.pelreto.extempore.script.model.ScriptDetail;
import com.pelreto.extempore.utility.CommonUtils;

import retrofit2.Response;

class SaveStoryCallback implements ResultCallback<ScriptDetail> {
    final AddEditStoryActivity activity;

    SaveStoryCallback(AddEditStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Response<ScriptDetail> response) {
        ScriptDetail scriptDetail = response.body();
        if (scriptDetail.getStatus().equalsIgnoreCase("success")) {
            Intent scriptIntent = new Intent(activity, ScriptManagementActivity.class);
            scriptIntent.putExtra("Story", scriptDetail.getStory());
            // CLEAR_TOP closes the activities above an existing ScriptManagementActivity in the
            // task, so the screen the editor came from is replaced by one showing the saved story
            // and no second copy is stacked.
            scriptIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(scriptIntent);
            activity.finish();
        } else {
            CommonUtils.showAlertMessage(activity, scriptDetail.getMessage(), false, null);
        }

    }

    @Override
    public void onError(Throwable throwable) {
        CommonUtils.showAlertMessage(activity, "Oops! something went wrong, Kindly try again.", false, null);
    }
}
