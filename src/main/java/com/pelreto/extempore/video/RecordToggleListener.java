/*
 * Starts or stops recording from one button, using the fragment's isRecording flag to pick the
 * branch.
 */
package com.pelreto.extempore.video;

import android.view.View;

class RecordToggleListener implements View.OnClickListener
{
	final View view;

	final CameraVideoFragment owner;

	RecordToggleListener(CameraVideoFragment owner, View view)
	{
		this.owner=owner;
		this.view=view;
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			// Starting shows the countdown, calls toggleRecording, starts the start-countdown
			// timer and hides the flip button and controls.
			if (!this.owner.isRecording)
			{

				this.owner.countDownText.setVisibility(View.VISIBLE);
				this.owner.toggleRecording();

				this.owner.startCountdownTimer.start();
				this.owner.cameraFlipButton.setVisibility(View.INVISIBLE);
				this.owner.hideRecordingControls(view);

			}
			else
			{
				this.owner.stopRecording();
			}

		}
		catch (Exception e)
		{
			// Any exception from either branch is printed and the click otherwise ignored.
			e.printStackTrace();
		}

	}
}
