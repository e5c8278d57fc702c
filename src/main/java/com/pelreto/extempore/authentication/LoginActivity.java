package com.pelreto.extempore.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.pelreto.extempore.R;
import com.pelreto.extempore.WebViewActivity;
import com.pelreto.extempore.login.SocialLoginActivity;
import com.pelreto.extempore.utility.PrefsUtils;
import com.pelreto.extempore.video.service.ReadLocalVideoService;

import com.google.android.gms.tasks.Task;

/**
 * Child Class for SocialLoginActivity, providing methods for initializing social login, and
 * Buttons for native Sign In form and web views.
 */
public class LoginActivity extends SocialLoginActivity {
    //----------------------------------------------------------------------------------------------
    // Override methods
    //----------------------------------------------------------------------------------------------

    /**
     * Called after the user returns from an external Activity to which the application had
     * launched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees every result first; the switch below only adds handling on top of
        // it.
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is treated as the Google sign-in result; every other request code goes to the
        // Facebook callback manager.
        switch (requestCode) {

            // Google sign-in request
            case 1001:

                // The Task returned from this call is always completed, no need to attach
                // a listener
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                // A failed Google sign-in is only logged; the user stays on this screen and sees
                // no message.
                try {
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    loginWithGoogle(account);
                } catch (ApiException e) {
                    Log.w("FireBaseAuth", "Google sign in failed", e);
                }
                break;

            // Unknown request codes are forwarded too. The null check covers a Facebook manager
            // that was never set up.
            default:
                // Callback registration
                if (null != facebookCallbackManager)
                    facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * onCreate method to initialize the social logins and to clear preferences.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //setContentView
        setContentView(R.layout.activity_login);

        // Intialize Social Logins
        setupGoogleLogin();
        setupFacebookLogin();

        // This runs on every creation, including recreation after rotation, so anything stored in
        // preferences before reaching login is lost. The service is also started again each time.
        PrefsUtils.clearPreferences(this);
        //Start read local video service
        startService(new Intent(LoginActivity.this, ReadLocalVideoService.class));
    }

    //----------------------------------------------------------------------------------------------
    // User Interaction methods
    //----------------------------------------------------------------------------------------------

    /**
     * Initialize and create Page view intent for Privacy Policy
     *
     * @param view Button
     */
    public void openPrivacyPolicy(View view) {
        // The extra key must match the one WebViewActivity reads.
        Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
        intent.putExtra("UrlToBeLoaded", "https://service.example/privacy-policy");
        startActivity(intent);
    }

    /**
     * Initialize and create Page view intent for Terms & Conditions
     *
     * @param view Button
     */
    public void openTermsCondition(View view) {
        Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
        intent.putExtra("UrlToBeLoaded", "https://service.example/terms-conditions");
        startActivity(intent);
    }

    /**
     * Create email login activity intent.
     *
     * @param view Button
     */
    public void signInWithEmail(View view) {
        startActivity(new Intent(LoginActivity.this, SignInEmailActivity.class));
    }

    /**
     * On click of Facebook login view trigger login button click event.
     *
     * @param view Button
     */
    public void signInWithFacebook(View view) {
        // Simulates a tap on the base class's loginButton, so the Facebook flow and its registered
        // callback are those of that button.
        loginButton.performClick();
    }

    /**
     * takes the user to Google login
     *
     * @param view Button
     */
    public void signInWithGoogle(View view) {
        startGoogleSignIn();
    }
}
