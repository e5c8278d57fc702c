/*
 * Handles the profile response during splash routing. A profile is stored in the application
 * object and the plan is fetched next. A missing profile goes straight to login, and an error goes
 * to login after two seconds.
 */
package com.pelreto.extempore;

import com.pelreto.extempore.profile.model.ProfileHolder;
import com.pelreto.extempore.request.ResultCallback;
import com.pelreto.extempore.utility.ExtemporeApplication;

import retrofit2.Response;

class ProfileCallback implements ResultCallback<ProfileHolder> {

    final SplashActivity activity;

    ProfileCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Response<ProfileHolder> response) {
        ProfileHolder holder = response.body();
        if (holder.getProfile() != null) {
            ExtemporeApplication.getInstance().setUserProfile(holder.getProfile());
            activity.fetchPlan();
        } else {
            activity.goToLogin();
        }
    }

    @Override
    public void onError(Throwable throwable) {
        /** Redirect to login page after a delay. */
        activity.goToLoginDelayed();

    }

}
