package com.pelreto.extempore.profile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Returns the tapped speed as the "WordSpeed" extra with RESULT_OK and closes the list.
 * SettingsFragment reads it for request 1009.
 */
class WordSpeedClickListener implements AdapterView.OnItemClickListener {

    final WordPerMinute activity;

    WordSpeedClickListener(WordPerMinute activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        data.putExtra("WordSpeed", (String) parent.getItemAtPosition(position));
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
