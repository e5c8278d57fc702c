// Stand-in for the Android ffmpeg wrapper's nl.bravobit.ffmpeg.FFtask (not served here): the
// command started by FFmpeg.execute.
package nl.bravobit.ffmpeg;

public interface FFtask {

    /** True once the ffmpeg process has exited. */
    boolean isProcessCompleted();
}
