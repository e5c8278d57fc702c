// Stand-in for the Android ffmpeg wrapper's
// nl.bravobit.ffmpeg.exceptions.FFmpegCommandAlreadyRunningException (not served here): thrown by
// FFmpeg.execute while the previous command still runs.
package nl.bravobit.ffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {

    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
