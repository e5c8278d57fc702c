/*
 * Handles the login response from loginWithCredentials. A token is kept in the application object
 * and under ExtemporeToken, the key SplashActivity reads on a later start, and then the profile is
 * loaded. Without a token, the server's message is shown.
 */
package com.pelreto.extempore.login;

import com.pelreto.extempore.authentication.model.AuthResponse;
import com.pelreto.extempore.request.ResultCallback;
import com.pelreto.extempore.utility.CommonUtils;
import com.pelreto.extempore.utility.ExtemporeApplication;
import com.pelreto.extempore.utility.PrefsUtils;

import retrofit2.Response;

class LoginCallback implements ResultCallback<AuthResponse> {

    final SocialLoginActivity activity;

    LoginCallback(SocialLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Response<AuthResponse> response) {
        AuthResponse body = response.body();
        if (body.getToken() != null) {
            ExtemporeApplication.getInstance().setAccessToken(body.getToken());
            /** Persist the token into shared preferences. */
            PrefsUtils.putStringPreference(activity, "ExtemporeToken", body.getToken());
            activity.fetchProfile();
        } else {
            CommonUtils.showAlertMessage(activity, body.getMessage(), false, null);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // Every error passed here shows the same message, without its details.
        CommonUtils.showAlertMessage(activity, "Login failed, please check your credential.", false, null);
    }

}
