package com.pelreto.extempore.profile;

import android.content.Intent;
import android.view.View;

/**
 * Opens WordPerMinute for result 1009. SettingsFragment stores the returned WordSpeed extra.
 */
class WordsPerMinuteClickListener implements View.OnClickListener {
    final SettingsFragment settings;

    WordsPerMinuteClickListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        settings.startActivityForResult(new Intent(settings.e(), WordPerMinute.class), 1009);
    }
}
