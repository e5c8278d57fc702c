/*
 * Screen for changing the user's password. It shows the profile's full name and checks the three
 * fields locally. Only when they pass does it send a PasswordForm to the change-password endpoint
 * through ApiHelper. ChangePasswordCallback handles the server's answer and may close this
 * activity through FinishDialogListener, while local validation failures are shown here as an
 * alert.
 */
package com.pelreto.extempore.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelreto.extempore.R;
import com.pelreto.extempore.profile.model.PasswordForm;
import com.pelreto.extempore.request.ApiHelper;
import com.pelreto.extempore.utility.CommonUtils;
import com.pelreto.extempore.utility.ExtemporeApplication;

public class ChangePassword extends AppCompatActivity {

    public void goBack(View view) {
        finish();
    }

    /**
     * Every value is trimmed before it is checked and sent. A field of only spaces therefore
     * counts as empty, and " abc" matches "abc". An empty field is reported before a mismatch is.
     */
    public void changePassword(View view) {
        String message;
        TextView password = findViewById(R.id.password);
        TextView confirmPassword = findViewById(R.id.confirmPassword);
        TextView oldPassword = findViewById(R.id.oldPassword);

        if (oldPassword.getText().toString().trim().isEmpty() || password.getText().toString().trim().isEmpty() || confirmPassword.getText().toString().trim().isEmpty()) {
            message = "Please fill all input.";
        } else if (password.getText().toString().trim().equals(confirmPassword.getText().toString().trim())) {
            PasswordForm passwordForm = new PasswordForm();
            passwordForm.setCurrentPassword(oldPassword.getText().toString().trim());
            passwordForm.setPassword(password.getText().toString().trim());
            passwordForm.setConfirmPassword(confirmPassword.getText().toString().trim());
            ApiHelper.updatePassword(ChangePassword.this, "change-password",
                    passwordForm, new ChangePasswordCallback(ChangePassword.this));
            // Returns so the shared alert below is skipped; the outcome of the request is reported
            // by the callback instead.
            return ;
        } else {
            message = "Password and Confirm Password doesn't match.";
        }

        CommonUtils.showAlertMessage(ChangePassword.this, message, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        TextView profileName = findViewById(R.id.profileName);
        profileName.setText(ExtemporeApplication.getInstance().getUserProfile().getFullName());
    }

}
