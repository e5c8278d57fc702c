/*
 * Handles the server's reply to a story delete. A body whose status reads "success" in any letter
 * case, such as "SUCCESS", makes the activity clear the story's files and finish. Any other
 * status, or a failed call, shows the same try-again alert.
 */
package com.pelreto.extempore.script;

import com.pelreto.extempore.request.ResultCallback;
import com.pelreto.extempore.script.model.ScriptDetail;
import com.pelreto.extempore.utility.CommonUtils;

import retrofit2.Response;

/** Post story delete callback class.
 */
class DeleteStoryCallback implements ResultCallback<ScriptDetail> {

    final DeleteStoryClickListener owner;

    DeleteStoryCallback(DeleteStoryClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Response<ScriptDetail> response) {
        if (response.body().getStatus().equalsIgnoreCase("success")) {
            owner.activity.clearStoryFilesAndFinish();
        } else {
            CommonUtils.showAlertMessage(owner.activity, "Oops! something went wrong, Kindly try again.", false, null);
        }
    }

    @Override
    public void onError(Throwable t) {
        CommonUtils.showAlertMessage(owner.activity, "Oops! something went wrong, Kindly try again.", false, null);
    }
}
