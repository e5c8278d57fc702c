package com.pelreto.extempore.video;

import android.widget.SeekBar;
import android.widget.TextView;

import com.pelreto.extempore.R;
import com.pelreto.extempore.utility.PrefsUtils;
import com.pelreto.extempore.utility.ui.VerticalMarqueeTextView;

class SpeedSeekListener implements SeekBar.OnSeekBarChangeListener {
    final TelePrompterActivity activity;

    SpeedSeekListener(TelePrompterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Speed is progress plus 10. The shown and saved value is 50 + 5 × progress, so progress
        // 10 gives speed 20, shown as 100.
        // Both views, so the speed holds when the mirror switch changes the view that scrolls.
        ((VerticalMarqueeTextView) activity.findViewById(R.id.scriptMarqueText)).setMarqueeSpeed(progress + 10);
        ((VerticalMarqueeTextView) activity.findViewById(R.id.scriptMirrorText)).setMarqueeSpeed(progress + 10);
        TextView text = activity.findViewById(R.id.speedDisplayText);
        int displaySpeed = 50 + progress * 5;
        text.setText("Scroll speed (" + displaySpeed + ")");
        // Saved as a string on every change, including changes not made by the user.
        PrefsUtils.putStringPreference(activity, "WORDS_PER_MINUTE", Integer.toString(displaySpeed));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
