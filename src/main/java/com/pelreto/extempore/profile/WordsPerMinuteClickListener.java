/*
 * Opens the WordPerMinute screen with the current speed (default "200") as the "WordSpeed" extra.
 * SettingsFragment's onActivityResult reads the same extra back under request code 1009.
 */
package com.pelreto.extempore.profile;

import android.content.Intent;
import android.view.View;

import com.pelreto.extempore.utility.PrefsUtils;

class WordsPerMinuteClickListener implements View.OnClickListener {
    final SettingsFragment settings;

    WordsPerMinuteClickListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        // Started through the fragment, not the activity, so the result is delivered to
        // SettingsFragment.onActivityResult.
        settings.startActivityForResult(new Intent(settings.getActivity(), WordPerMinute.class)
                .putExtra("WordSpeed", PrefsUtils.getStringPreference(settings.getActivity(), "WORDS_PER_MINUTE", "200")), 1009);
    }
}
