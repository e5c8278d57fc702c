package com.pelreto.extempore.video;

import android.widget.SeekBar;
import android.widget.TextView;

import com.pelreto.extempore.R;

class TextSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final TelePrompterActivity activity;

    TextSizeSeekListener(TelePrompterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Size is progress plus 15, so 0 gives 15 and 25 gives 40, on both views as for the speed.
        // The label matches, and nothing is saved.
        ((TextView) activity.findViewById(R.id.scriptMarqueText)).setTextSize(progress + 15);
        ((TextView) activity.findViewById(R.id.scriptMirrorText)).setTextSize(progress + 15);
        TextView text = activity.findViewById(R.id.sizeDisplayText);
        text.setText("Text Size (" + (progress + 15) + ")");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
