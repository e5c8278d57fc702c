/*
 * Click handler for logout that only asks for confirmation. The logout itself runs in
 * LogoutConfirmListener, which is given to the confirm dialog and reaches the fragment through
 * this listener's field.
 */
package com.pelreto.extempore.profile;

import android.view.View;

import com.pelreto.extempore.utility.CommonUtils;

class LogoutClickListener implements View.OnClickListener {

    final ProfileFragment fragment;

    LogoutClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        CommonUtils.showConfirmAlertMessage(fragment.getActivity(), "Would you like to logout?", "Logout", "Cancel", new LogoutConfirmListener(this));
    }
}
