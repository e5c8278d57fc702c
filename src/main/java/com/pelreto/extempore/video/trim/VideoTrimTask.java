/*
 * A trim job that, when its executor calls execute, cuts sourceFile between the trimmer's
 * startTime and endTime into getDestinationPath and reports through trimListener. The times and
 * destination are read when execute runs, not when the job is built.
 */
package com.pelreto.extempore.video.trim;

import java.io.File;

import com.pelreto.extempore.video.trim.task.TrimExecutor.TrimJob;
import com.pelreto.extempore.video.trim.task.VideoTrimmer;

class VideoTrimTask extends TrimJob {
    final K4LVideoTrimmer trimmer;
    final File sourceFile;
    VideoTrimTask(K4LVideoTrimmer trimmer, String jobClassName, long jobId,
                         String filepath, File sourceFile) {
        super(jobClassName, jobId, filepath);
        this.trimmer = trimmer;
        this.sourceFile = sourceFile;
    }

    @Override
    public void execute() {
        try {
            VideoTrimmer.trim(sourceFile, trimmer.getDestinationPath(), trimmer
                    .startTime, trimmer.endTime, trimmer.trimListener);
        } catch (Throwable th) {
            // Any Throwable from the trim goes to the default uncaught-exception handler instead
            // of leaving execute.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread
                    .currentThread(), th);
        }
    }
}
