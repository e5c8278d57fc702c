/*
 * Final step of splash routing. A plan from the get-plan request is stored as account info, the
 * local video service is started, and the dashboard opens while the splash finishes. A missing
 * plan sends the user to login at once; an error does so after two seconds.
 */
package com.pelreto.extempore;

import android.content.Intent;

import com.pelreto.extempore.profile.MyDashboardActivity;
import com.pelreto.extempore.profile.model.Subscription;
import com.pelreto.extempore.request.ResultCallback;
import com.pelreto.extempore.utility.ExtemporeApplication;
import com.pelreto.extempore.video.service.ReadLocalVideoService;

import retrofit2.Response;

class PlanCallback implements ResultCallback<Subscription> {

    final SplashActivity activity;

    PlanCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Response<Subscription> response) {
        Subscription subscription = response.body();
        if (subscription.getPlan() != null) {
            activity.startService(new Intent(activity, ReadLocalVideoService.class));
            ExtemporeApplication.getInstance().setAccountInfo(subscription.getPlan());
            // Account info is set before the dashboard starts, so it is already present when that
            // screen is created.
            activity.startActivity(new Intent(activity, MyDashboardActivity.class));
            activity.finish();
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
