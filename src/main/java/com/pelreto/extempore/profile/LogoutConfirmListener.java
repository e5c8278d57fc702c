/*
 * Logs the user out after confirmation. It clears the stored preferences and the local database,
 * then opens LoginActivity and finishes the profile fragment's host activity so that activity is
 * not left below the login screen.
 */
package com.pelreto.extempore.profile;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelreto.extempore.authentication.LoginActivity;
import com.pelreto.extempore.database.RealmHelper;
import com.pelreto.extempore.utility.PrefsUtils;

class LogoutConfirmListener implements DialogInterface.OnClickListener {

    final LogoutClickListener clickListener;

    LogoutConfirmListener(LogoutClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PrefsUtils.clearPreferences(clickListener.fragment.getActivity());
        RealmHelper.clearDatabase();
        Intent intent = new Intent(clickListener.fragment.getActivity(), LoginActivity.class);
        // CLEAR_TOP closes any activities above an existing LoginActivity in the task instead of
        // stacking a second login screen on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        clickListener.fragment.startActivity(intent);
        clickListener.fragment.getActivity().finish();
    }
}
