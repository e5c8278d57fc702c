/*
 * Shows and edits three stored settings: words per minute (default "200"), silent mode (default
 * false) and auto-stop (default true). Toggling the switches and tapping the words count are
 * handled by separate listener classes that call back into this fragment. onActivityResult takes
 * in the results of the speed picker (request 1009) and of the notification policy access screen
 * (request 100).
 */
package com.pelreto.extempore.profile;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelreto.extempore.R;
import com.pelreto.extempore.utility.PrefsUtils;

public class SettingsFragment extends Fragment {

    /**
     * Bound in onViewCreated before restoreSettings uses it. onActivityResult also writes the
     * picked speed into it.
     */
    private TextView wordsPerMinuteView;

    /**
     * Exceptions here are printed and swallowed, so a failed read leaves the views at their layout
     * defaults.
     */
    private void restoreSettings(View view) {
        try {
            wordsPerMinuteView.setText(PrefsUtils.getStringPreference(getActivity(), "WORDS_PER_MINUTE", "200"));
            Switch silentMode = view.findViewById(R.id.silent);
            silentMode.setChecked(PrefsUtils.getBooleanPreference(getActivity(), "SILENT", false));
            Switch autoStop = view.findViewById(R.id.autoStop);
            autoStop.setChecked(PrefsUtils.getBooleanPreference(getActivity(), "AUTO_END", true));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns silent mode on, first asking for notification policy access where it is needed
     */
    final void enableSilentMode() {
        try {
            NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            // context is non-null when the device is below Android M, where no policy access is
            // needed, or when access is already granted. Only then can SILENT be written at once.
            Context context = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ((notificationManager.isNotificationPolicyAccessGranted())
                    ? getActivity() : null) : getActivity();

            if (context != null) {
                PrefsUtils.putBooleanPreference(getActivity(), "SILENT", true);
                return;
            }
            // Without access, opens the system access screen with request code 100. SILENT becomes
            // true when access is granted on return (that screen reports a cancelled result even
            // then) or when it returns RESULT_OK.
            Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            startActivityForResult(intent, 100);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_plan, container, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult", "onActivityResult : " + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        // 1009 is the code WordsPerMinuteClickListener starts the picker with. The returned
        // "WordSpeed" string goes to both the label and the preference, so the next
        // restoreSettings shows it.
        if (resultCode == Activity.RESULT_OK && requestCode == 1009) {
            wordsPerMinuteView.setText(data.getStringExtra("WordSpeed"));
            PrefsUtils.putStringPreference(getActivity(), "WORDS_PER_MINUTE", data.getStringExtra("WordSpeed"));
        } else if (requestCode == 100 && (resultCode == Activity.RESULT_OK || ((NotificationManager) getActivity()
                .getSystemService(Context.NOTIFICATION_SERVICE)).isNotificationPolicyAccessGranted())) {
            PrefsUtils.putBooleanPreference(getActivity(), "SILENT", true);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            wordsPerMinuteView = view.findViewById(R.id.wordsPerMinute);
            // Settings are restored before the listeners are attached, so setChecked here neither
            // writes preferences nor calls enableSilentMode.
            restoreSettings(view);

            Switch silentMode = view.findViewById(R.id.silent);
            silentMode.setOnCheckedChangeListener(new SilentCheckListener(this));
            Switch autoStop = view.findViewById(R.id.autoStop);
            autoStop.setOnCheckedChangeListener(new AutoEndCheckListener(this));

            view.findViewById(R.id.wordsCount).setOnClickListener(new WordsPerMinuteClickListener(this));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
