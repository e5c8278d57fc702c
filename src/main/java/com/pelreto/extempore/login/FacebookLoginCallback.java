/*
 * Receives the result of the Facebook login button registered in setupFacebookLogin. Success
 * starts an asynchronous Graph me request whose answer FacebookGraphCallback handles. Error and
 * cancel each show an alert and stop there.
 */
package com.pelreto.extempore.login;

import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;
import com.pelreto.extempore.utility.CommonUtils;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {

    final SocialLoginActivity activity;

    FacebookLoginCallback(SocialLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        Bundle parameters = new Bundle();
        // These fields match what FacebookGraphCallback reads; picture.type(large) makes
        // picture.data.url point to a large image.
        parameters.putString("fields", "email,id,name,picture.type(large)");
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                new FacebookGraphCallback(this));
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onError(FacebookException error) {
        // The error text goes both to the Crashlytics log and into the alert shown to the user.
        Crashlytics.log(error.getLocalizedMessage() + "||" + error.toString());
        CommonUtils.showAlertMessage(activity, "Error from FaceBook, Kindly try again. || "
                + error.getLocalizedMessage() + "||" + error.toString(), true);
    }

    @Override
    public void onCancel() {
        CommonUtils.showAlertMessage(activity, "Facebook Auth cancelled, try again.", true);
    }

}
