/*
 * Second step of the login chain. A profile from get-profile is stored in the application object
 * before fetchPlan is called, and openDashboardOrCompleteProfile later relies on it. A missing
 * profile shows the server's message; an error shows a message with the exception text.
 */
package com.pelreto.extempore.login;

import com.pelreto.extempore.profile.model.ProfileHolder;
import com.pelreto.extempore.request.ResultCallback;
import com.pelreto.extempore.utility.CommonUtils;
import com.pelreto.extempore.utility.ExtemporeApplication;

import retrofit2.Response;

class ProfileLoadCallback implements ResultCallback<ProfileHolder> {

    final SocialLoginActivity activity;

    ProfileLoadCallback(SocialLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Response<ProfileHolder> response) {
        ProfileHolder holder = response.body();
        if (holder.getProfile() != null) {
            ExtemporeApplication.getInstance().setUserProfile(holder.getProfile());
            activity.fetchPlan();
        } else {
            CommonUtils.showAlertMessage(activity, holder.getMessage(), false, null);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        CommonUtils.showAlertMessage(activity, "Oops! Profile data missing, Kindly try again." +
                throwable.toString(), false, null);
    }

}
