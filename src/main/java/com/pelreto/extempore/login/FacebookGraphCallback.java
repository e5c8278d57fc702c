/*
 * Handles the Graph API profile response for a Facebook login. On error it alerts the user and
 * logs the error. Otherwise it reads email, id, name and the picture URL and passes them to
 * loginWithCredentials with an empty password and provider Facebook. The Facebook SDK session is
 * logged out in both cases.
 */
package com.pelreto.extempore.login;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.pelreto.extempore.utility.CommonUtils;

import org.json.JSONObject;

class FacebookGraphCallback implements GraphRequest.GraphJSONObjectCallback {

    final FacebookLoginCallback loginCallback;

    FacebookGraphCallback(FacebookLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        FacebookRequestError error = response.getError();
        if (error != null) {
            CommonUtils.showAlertMessage(loginCallback.activity, "Facebook profile missing, kindly try again.", true);
            Crashlytics.log("" + response.getError().toString());
        } else {
            // optString returns an empty string for a missing field, so an account without an
            // email sends "" instead of failing.
            String email = object.optString("email");
            String id = object.optString("id");
            String fullName = object.optString("name");
            String profilePicture = "";
            try {
                if (object.has("picture")) {
                    // The large picture URL sits at picture.data.url; any error reading it leaves
                    // it empty and login still continues.
                    profilePicture = object.getJSONObject("picture").getJSONObject("data").getString("url");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            loginCallback.activity.loginWithCredentials(email, "", true, id,profilePicture, "Facebook", fullName);
        }
        LoginManager.getInstance().logOut();
    }

}
