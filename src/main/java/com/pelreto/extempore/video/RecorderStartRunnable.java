/*
 * Starts the media recorder on the thread it is posted to, with a fallback through the fragment.
 */
package com.pelreto.extempore.video;

class RecorderStartRunnable implements Runnable
{
	final RecordingSessionCallback callback;

	RecorderStartRunnable(RecordingSessionCallback callback)
	{
		this.callback=callback;
	}

	@Override
	public void run()
	{
		// Camera start recording is called here.
		callback.owner.isRecording=true;
		try
		{
			callback.owner.mediaRecorder.start();
		}
		catch (IllegalStateException ex)
		{
			// If the recorder is in the wrong state to start, startMediaRecorder is called
			// instead.
			callback.owner.startMediaRecorder();
		}
	}
}
