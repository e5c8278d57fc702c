/*
 * Profile editing screen. It pre-fills name, profession and company from the stored user profile,
 * validates the edits and sends them to the update-profile endpoint. ProfileUpdateCallback copies
 * the same request model into the stored profile once the server accepts it.
 */
package com.pelreto.extempore.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelreto.extempore.AuthGuardActivity;
import com.pelreto.extempore.R;
import com.pelreto.extempore.profile.model.ProfileSummary;
import com.pelreto.extempore.profile.model.UserProfile;
import com.pelreto.extempore.request.ApiHelper;
import com.pelreto.extempore.utility.CommonUtils;
import com.pelreto.extempore.utility.ExtemporeApplication;

public class ProfileEditActivity extends AuthGuardActivity {

    public void goBack(View view) {
        finish();
    }

    /**
     * Only the name is required, so profession and company may be sent as empty strings. Values
     * are trimmed, so a name made of spaces is rejected.
     */
    public void updateProfile(View view) {
        EditText name = findViewById(R.id.fullName);
        if (name.getText().toString().trim().isEmpty()) {
            CommonUtils.showAlertMessage(ProfileEditActivity.this, "Name is mandatory for profile update", false);
            return;
        }

        EditText profession = findViewById(R.id.professionDetail);
        EditText companyName = findViewById(R.id.companyName);
        ProfileSummary requestModel = new ProfileSummary();
        requestModel.setFullName(name.getText().toString().trim());
        requestModel.setProfession(profession.getText().toString().trim());
        requestModel.setCompanyName(companyName.getText().toString().trim());

        // The request model is also handed to the callback, so the local profile is updated with
        // exactly what was sent rather than with data from the response.
        ApiHelper.postProfileData(ProfileEditActivity.this, "update-profile", requestModel, new ProfileUpdateCallback(ProfileEditActivity.this, requestModel));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);

        UserProfile profile =  ExtemporeApplication.getInstance().getUserProfile();
        // Null fields are skipped, leaving the layout's own text in place.
        if (profile.getFullName() != null) {
            EditText name = findViewById(R.id.fullName);
            name.setText(profile.getFullName());
        }

        if (profile.getProfession() != null) {
            EditText profession = findViewById(R.id.professionDetail);
            profession.setText(profile.getProfession());
        }

        if (profile.getCompanyName() != null) {
            EditText company = findViewById(R.id.companyName);
            company.setText(profile.getCompanyName());
        }
    }
}
