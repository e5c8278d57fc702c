/*
 * Toggles the account link on the profile tab. With no selected account name it starts
 * connectAccount; otherwise it clears the selection on the fragment's credential and refreshes the
 * link button.
 */
package com.pelreto.extempore.profile;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {

    final ProfileFragment fragment;

    ToggleClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.credential.getSelectedAccountName() == null) {
            fragment.connectAccount();
            return;
        }
        fragment.credential.setSelectedAccountName(null);
        fragment.updateLinkButton();
    }
}
