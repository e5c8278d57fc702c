/*
 * Turns the password-change result into an alert on ChangePassword. A status of success, in any
 * letter case, gets an alert whose button finishes the activity. Any other status shows the
 * server's message and keeps the form open, and a failed call shows a generic retry message.
 */
package com.pelreto.extempore.profile;

import com.pelreto.extempore.request.ApiResponse;
import com.pelreto.extempore.request.ResultCallback;
import com.pelreto.extempore.utility.CommonUtils;

class ChangePasswordCallback implements ResultCallback<ApiResponse> {

    /**
     * Package-visible so FinishDialogListener can reach the activity to finish it.
     */
    final ChangePassword activity;

    ChangePasswordCallback(ChangePassword changePasswordActivity) {
        this.activity = changePasswordActivity;
    }

    @Override
    public void onSuccess(retrofit2.Response<ApiResponse> response) {
        ApiResponse responseModel = response.body();
        if (responseModel.getStatus().equalsIgnoreCase("success")) {
            CommonUtils.showAlertMessage(this.activity, responseModel.getMessage(), false, new FinishDialogListener(this));
        } else {
            CommonUtils.showAlertMessage(this.activity, responseModel.getMessage(), false);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        CommonUtils.showAlertMessage(this.activity, "Oops! something went wrong, Kindly try again.", false);
    }
}
