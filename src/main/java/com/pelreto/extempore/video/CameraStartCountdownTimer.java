/*
 * Drives the pre-recording countdown, showing the whole seconds left and then handing off to the
 * recording clock.
 */
package com.pelreto.extempore.video;

import android.os.CountDownTimer;
import android.view.View;

class CameraStartCountdownTimer extends CountDownTimer
{
	final CameraVideoFragment owner;

	CameraStartCountdownTimer(CameraVideoFragment owner, long millisInFuture, long countDownInterval)
	{
		super(millisInFuture, countDownInterval);
		this.owner=owner;
	}

	@Override
	public void onFinish()
	{
		// The order clears the countdown digits, starts the elapsed-time clock, shows its display,
		// then hands off to scheduleStart.
		this.owner.countDownText.setText("");
		this.owner.recordingTimer.start();
		this.owner.videoTimeText.setVisibility(View.VISIBLE);
		this.owner.scheduleStart();
	}

	@Override
	public void onTick(long millisUntilFinished)
	{
		// Integer division truncates, so 4999 ms left shows "4".
		this.owner.countDownText.setText(millisUntilFinished / 1000 + "");
	}
}
