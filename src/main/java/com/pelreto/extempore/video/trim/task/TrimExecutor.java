package com.pelreto.extempore.video.trim.task;

/**
 * Runs trim jobs off the main thread, each on a thread of its own.
 */
public final class TrimExecutor {

    private TrimExecutor() {
    }

    public static void execute(final TrimJob job) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                job.execute();
            }
        }, "TrimExecutor").start();
    }

    /**
     * A unit of background work. The id, time limit and tag name a job for its caller; a job starts
     * as soon as it is handed over, so they are not used here.
     */
    public abstract static class TrimJob {

        public TrimJob(String id, long maxExecutionTime, String tag) {
        }

        public abstract void execute();
    }
}
