/*
 * Maps the silent switch to preferences. Turning it on goes through
 * SettingsFragment.enableSilentMode, which may first ask for notification policy access. Turning
 * it off writes SILENT false directly.
 */
package com.pelreto.extempore.profile;

import android.widget.CompoundButton;

import com.pelreto.extempore.utility.PrefsUtils;

class SilentCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsFragment settings;

    SilentCheckListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            // SILENT is written here only if access is already available; otherwise it waits for
            // the result of the access screen.
            settings.enableSilentMode();
        } else {
            PrefsUtils.putBooleanPreference(settings.getActivity(), "SILENT", false);
        }
    }
}
