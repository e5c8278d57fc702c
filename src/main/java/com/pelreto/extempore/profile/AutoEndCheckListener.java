/*
 * Saves the auto-stop switch state: each toggle writes isChecked to the "AUTO_END" preference,
 * which SettingsFragment reads back with a default of true.
 */
package com.pelreto.extempore.profile;

import android.widget.CompoundButton;

import com.pelreto.extempore.utility.PrefsUtils;

class AutoEndCheckListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsFragment settings;

    AutoEndCheckListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        PrefsUtils.putBooleanPreference(settings.getActivity(), "AUTO_END", isChecked);
    }
}
