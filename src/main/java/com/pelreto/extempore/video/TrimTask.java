package com.pelreto.extempore.video;

import java.io.File;

import com.pelreto.extempore.video.trim.task.TrimExecutor;
import com.pelreto.extempore.video.trim.task.VideoTrimmer;

/**
 * Background job that trims the finished recording.
 */
class TrimTask extends TrimExecutor.TrimJob
{
	final File sourceFile;

	final String destinationDir;

	final CameraVideoFragment owner;


	TrimTask(CameraVideoFragment owner, String jobId, long maxExecutionTime, String tag, File sourceFile, String destinationDir)
	{
		super(jobId, maxExecutionTime, tag);
		this.owner=owner;
		this.sourceFile=sourceFile;
		this.destinationDir=destinationDir;
	}

	@Override
	public void execute()
	{
		try
		{
			// 6000L is the countdown (startCountdownTimer) that the recorder captures before the
			// clock starts. recordingTimeLeft is the clock's remaining time from its last tick, past
			// the end of any take under 50 minutes, so the cut runs to the end; before the first
			// tick it is 0.
			VideoTrimmer.trim(sourceFile, destinationDir, 6000L, owner.recordingTimeLeft, owner);
		}
		catch (Throwable cause)
		{
			// Failures are passed to the default uncaught handler as if they escaped the thread.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), cause);
		}
	}
}
