/*
 * Base for login screens that adds hideKeyboard, which closes the soft keyboard attached to a
 * given view's window.
 */
package com.pelreto.extempore.login;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

public class BaseLoginActivity extends AppCompatActivity {

    @Override
    public void onStop() {
        super.onStop();
    }

    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                this.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // getSystemService can return null, and in that case nothing is hidden.
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
