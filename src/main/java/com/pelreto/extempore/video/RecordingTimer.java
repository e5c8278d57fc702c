/*
 * Updates the elapsed recording time display on each tick and records the remaining time for the
 * fragment.
 */
package com.pelreto.extempore.video;

import android.os.CountDownTimer;

class RecordingTimer extends CountDownTimer
{
	final CameraVideoFragment owner;

	RecordingTimer(CameraVideoFragment owner, long millisInFuture, long countDownInterval)
	{
		super(millisInFuture, countDownInterval);
		this.owner=owner;
	}

	@Override
	public void onFinish()
	{
		this.owner.countDownText.setText("");
	}

	@Override
	public void onTick(long millisUntilFinished)
	{
		// The limit is in seconds; times 1000 gives 6,000,000 ms.
		int timeLimit=6000;
		this.owner.recordingTimeLeft=millisUntilFinished;
		// Elapsed seconds are the limit minus time left, e.g. 5,925,000 ms left gives 75 s, shown
		// as "01:15".
		int elapsedSeconds=(int) ((timeLimit * 1000 - millisUntilFinished) / 1000);
		int minutes=elapsedSeconds / 60;
		int seconds=elapsedSeconds % 60;
		// Only whole minutes are stored in recordedDuration; the seconds are dropped.
		this.owner.recordedDuration=minutes;
		this.owner.videoTimeText.setText(String.format("%02d" + ":" + "%02d", minutes, seconds));
	}
}
