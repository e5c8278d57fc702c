/*
 * Applies the seek bar's progress to the owner's script text size and writes the same value into a
 * label.
 */
package com.pelreto.extempore.video;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelreto.extempore.R;

class CameraTextSizeSeekListener implements SeekBar.OnSeekBarChangeListener
{
	final View view;

	final CameraVideoFragment owner;

	CameraTextSizeSeekListener(CameraVideoFragment owner, View view)
	{
		this.owner=owner;
		this.view=view;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// setTextSize takes sp units. Progress 0 gives 15 sp, and the maximum of 30 gives 45 sp.
		owner.scriptTextView.setTextSize(progress + 15);
		// The label is looked up on every change inside the view passed at construction, so that
		// view must contain sizeDisplayText.
		TextView textSize=view.findViewById(R.id.sizeDisplayText);
		textSize.setText("Text Size (" + (progress + 15) + ")");
	}

	/**
	 * Only progress changes matter; touch start and stop do nothing.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}
}
