package com.pelreto.extempore.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelreto.extempore.R;
import com.pelreto.extempore.WebViewActivity;
import com.pelreto.extempore.login.SocialLoginActivity;
import com.pelreto.extempore.utility.CommonUtils;

/**
 * Native email and password form. It extends SocialLoginActivity to reuse its loginWithCredentials
 * request.
 */
public class SignInEmailActivity extends SocialLoginActivity {

    /**
     * End current activity and navigate user to past activity.
     *
     * @param view
     */
    public void goBack(View view) {
        finish();
    }

    /**
     * Sets the content view.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //setContentView
        setContentView(R.layout.activity_sign_in_email);
    }

    /**
     * Validate the form data and send it to server for authentication.
     *
     * @param view
     */
    public void login(View view) {

        EditText emailEd = findViewById(R.id.emailAddress);
        EditText passwordEd = findViewById(R.id.password);
        String message;
        // The checks run in order (empty email, empty password, then format), so only the first
        // problem is reported. Input is not trimmed, so whitespace counts as non-empty.
        if (emailEd.getText().toString().isEmpty())
            message = "Email field should not be empty.";
        else if (passwordEd.getText().toString().isEmpty())
            message = "Password field should not be empty.";
        else if (CommonUtils.isValidEmail(emailEd.getText().toString())) {
            //do a network call with user credentials
            loginWithCredentials(emailEd.getText().toString(), passwordEd.getText().toString(), false, null, null, null, null);
            // Returning skips the alert; the result of the request is left to
            // loginWithCredentials.
            return;
        } else
            message = "Invalid email format.";

        CommonUtils.showAlertMessage(this, message, true, null);

    }

    /**
     * Password reset happens in a web page, not in the app.
     */
    public void forgotPassword(View view) {

        Intent intent = new Intent(SignInEmailActivity.this, WebViewActivity.class);
        intent.putExtra("UrlToBeLoaded", "https://service.example/password/reset");
        startActivity(intent);

    }
}
