/*
 * Applies the mirror switch. It stores the state on the activity, saves it as the MIRROR_MODE
 * boolean preference so later sessions keep it, and then asks the activity to update its script
 * view.
 */
package com.pelreto.extempore.video;

import android.widget.CompoundButton;

import com.pelreto.extempore.utility.PrefsUtils;

class MirrorToggleListener implements CompoundButton.OnCheckedChangeListener {
    final TelePrompterActivity activity;

    MirrorToggleListener(TelePrompterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.mirrorMode = isChecked;
        PrefsUtils.putBooleanPreference(activity, "MIRROR_MODE", activity.mirrorMode);
        activity.updateScriptView();
    }
}
