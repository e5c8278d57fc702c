/*
 * Last step of the login chain. A plan from get-plan is stored in the application object, and the
 * activity then opens the dashboard or asks the user to complete the profile. A missing plan or an
 * error shows an alert and leaves the user on the login screen.
 */
package com.pelreto.extempore.login;

import com.pelreto.extempore.profile.model.Subscription;
import com.pelreto.extempore.request.ResultCallback;
import com.pelreto.extempore.utility.CommonUtils;
import com.pelreto.extempore.utility.ExtemporeApplication;

import retrofit2.Response;

class PlanLoadCallback implements ResultCallback<Subscription> {

    final SocialLoginActivity activity;

    PlanLoadCallback(SocialLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Response<Subscription> response) {
        Subscription subscription = response.body();
        if (subscription.getPlan() != null) {
            /** Store into Singleton to re-use */
            ExtemporeApplication.getInstance().setAccountInfo(subscription.getPlan());
            activity.openDashboardOrCompleteProfile();
        } else {
            CommonUtils.showAlertMessage(activity, "Sorry you dont have any plan, kindly contact Acme.example for more details.", false, null);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        CommonUtils.showAlertMessage(activity, "Oops! Plan details missing, Kindly try again." +
                throwable.toString(), false, null);
    }

}
