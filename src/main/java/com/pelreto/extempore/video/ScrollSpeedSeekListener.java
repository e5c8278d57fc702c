/*
 * Applies the scroll-speed seek bar to the fragment's script marquee and shows and saves the
 * matching words-per-minute value.
 */
package com.pelreto.extempore.video;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelreto.extempore.R;
import com.pelreto.extempore.utility.PrefsUtils;

class ScrollSpeedSeekListener implements SeekBar.OnSeekBarChangeListener
{
	final View view;

	final CameraVideoFragment owner;

	ScrollSpeedSeekListener(CameraVideoFragment owner, View view)
	{
		this.owner=owner;
		this.view=view;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// The marquee speed is offset by 10, so progress 0 still scrolls at speed 10.
		owner.scriptTextView.setMarqueeSpeed(progress + 10);
		TextView speedText=view.findViewById(R.id.speedDisplayText);
		// Each progress step is 5 words per minute above a base of 50, e.g. progress 30 gives 200.
		int wordsPerMinute=(progress * 5) + 50;
		speedText.setText("Scroll speed (" + wordsPerMinute + ")");
		// Stored as a string under "WORDS_PER_MINUTE", which the teleprompter parses back with
		// Integer.parseInt.
		PrefsUtils.putStringPreference(owner.getActivity(), "WORDS_PER_MINUTE", Integer.toString(wordsPerMinute));

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}
}
