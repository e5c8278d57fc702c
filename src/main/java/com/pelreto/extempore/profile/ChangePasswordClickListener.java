/*
 * Click handler that opens ChangePassword, using the owning ProfileFragment's host activity as
 * context and starting it through the fragment.
 */
package com.pelreto.extempore.profile;

import android.content.Intent;
import android.view.View;

class ChangePasswordClickListener implements View.OnClickListener {

    final ProfileFragment fragment;

    ChangePasswordClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent changePasswordIntent = new Intent(fragment.getActivity(), ChangePassword.class);
        fragment.startActivity(changePasswordIntent);
    }
}
