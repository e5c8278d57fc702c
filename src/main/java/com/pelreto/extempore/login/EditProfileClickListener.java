/*
 * Handles the Yes, Update button of the incomplete-profile dialog shown by
 * openDashboardOrCompleteProfile. It opens the profile editor in a fresh task, which clears the
 * login screens, and finishes the login activity.
 */
package com.pelreto.extempore.login;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelreto.extempore.profile.ProfileEditActivity;

class EditProfileClickListener implements DialogInterface.OnClickListener {

    final SocialLoginActivity activity;

    EditProfileClickListener(SocialLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, ProfileEditActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

}
