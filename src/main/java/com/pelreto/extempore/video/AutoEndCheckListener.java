/*
 * Copies the auto-end checkbox state into the fragment's autoEndEnabled flag and persists it under
 * the "AUTO_END" preference key.
 */
package com.pelreto.extempore.video;

import android.widget.CompoundButton;

import com.pelreto.extempore.utility.PrefsUtils;

class AutoEndCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final CameraVideoFragment owner;

    AutoEndCheckListener(CameraVideoFragment owner)
    {
        this.owner=owner;

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // The marquee-finish listener reads this flag to decide whether the end of the script
        // stops recording.
        owner.autoEndEnabled = isChecked;
        PrefsUtils.putBooleanPreference(owner.getActivity(), "AUTO_END", isChecked);
    }
}
