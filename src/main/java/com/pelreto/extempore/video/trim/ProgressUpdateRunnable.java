package com.pelreto.extempore.video.trim;

/**
 * Runs while the trimmer plays, to publish the playback position.
 */
class ProgressUpdateRunnable implements Runnable {
    final K4LVideoTrimmer trimmer;

    ProgressUpdateRunnable(K4LVideoTrimmer trimmer) {
        this.trimmer = trimmer;
    }

    @Override
    public void run() {
        trimmer.updateProgress();
    }
}
