/*
 * Sends the user back to the splash screen when the shared application object lacks either the
 * user profile or the account info, so activities built on this class get that check in onCreate.
 */
package com.pelreto.extempore;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelreto.extempore.utility.ExtemporeApplication;

public class AuthGuardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /** In case of data missing make it to Splash screen */
        if (ExtemporeApplication.getInstance().getUserProfile() == null ||
                ExtemporeApplication.getInstance().getAccountInfo() == null) {
            // CLEAR_TASK together with NEW_TASK empties the current task, so the splash screen
            // becomes its root and Back can't return here.
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

}
