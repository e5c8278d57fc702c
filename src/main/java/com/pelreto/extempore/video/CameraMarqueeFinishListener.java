/*
 * Reacts to the script scroll reaching its end by restarting it and, when auto-end is enabled,
 * stopping the recording.
 */
package com.pelreto.extempore.video;

import com.pelreto.extempore.utility.ui.VerticalMarqueeTextView;

class CameraMarqueeFinishListener implements VerticalMarqueeTextView.MarqueeFinishedListener
{
	final CameraVideoFragment owner;

	CameraMarqueeFinishListener(CameraVideoFragment owner)
	{
		this.owner=owner;
	}

	@Override
	public void onScrollFinished()
	{
		// The marquee restarts even when recording stops, so the script is ready to scroll again.
		this.owner.scriptTextView.restartMarquee();
		if (this.owner.autoEndEnabled)
		{
			this.owner.stopRecording();
		}
	}
}
