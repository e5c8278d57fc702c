/*
 * Handles the profile update result. On a success status it copies the three sent fields into the
 * application's profile, stores it back and restarts the dashboard as a fresh task. Otherwise it
 * shows the server's message, or the error's text when the call fails.
 */
package com.pelreto.extempore.profile;

import android.content.Intent;

import com.pelreto.extempore.profile.model.ProfileSummary;
import com.pelreto.extempore.profile.model.UserProfile;
import com.pelreto.extempore.request.ApiResponse;
import com.pelreto.extempore.request.ResultCallback;
import com.pelreto.extempore.utility.CommonUtils;
import com.pelreto.extempore.utility.ExtemporeApplication;

class ProfileUpdateCallback implements ResultCallback<ApiResponse> {

    final ProfileEditActivity activity;
    /**
     * The model that was sent; its values are what get saved locally on success.
     */
    final ProfileSummary request;

    ProfileUpdateCallback(ProfileEditActivity profileEditActivity, ProfileSummary request) {
        this.activity = profileEditActivity;
        this.request = request;
    }

    @Override
    public void onSuccess(retrofit2.Response<ApiResponse> response) {
        ApiResponse responseModel = response.body();
        if (responseModel.getStatus().equalsIgnoreCase("success")) {
            UserProfile profile =  ExtemporeApplication.getInstance().getUserProfile();
            profile.setFullName(request.getFullName());
            profile.setCompanyName(request.getCompanyName());
            profile.setProfession(request.getProfession());
            ExtemporeApplication.getInstance().setUserProfile(profile);
            Intent intent = new Intent(activity, MyDashboardActivity.class);
            // CLEAR_TASK with NEW_TASK drops every activity in the task, including this one and
            // the old dashboard, so the dashboard is built again from the updated profile.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            activity.finish();
            return;
        }
        CommonUtils.showAlertMessage(activity, responseModel.getMessage(), false);
    }

    @Override
    public void onError(Throwable throwable) {
        CommonUtils.showAlertMessage(activity, "Processing failed : " + throwable.getLocalizedMessage(), false);
    }
}
