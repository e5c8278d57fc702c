/*
 * Click handler that opens ProfileEditActivity, using the owning ProfileFragment's host activity
 * as context and starting it through the fragment.
 */
package com.pelreto.extempore.profile;

import android.content.Intent;
import android.view.View;

class EditProfileClickListener implements View.OnClickListener {

    final ProfileFragment fragment;

    EditProfileClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent editProfileIntent = new Intent(fragment.getActivity(), ProfileEditActivity.class);
        fragment.startActivity(editProfileIntent);
    }
}
