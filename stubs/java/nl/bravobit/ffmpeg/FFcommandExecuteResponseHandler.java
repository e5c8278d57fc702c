// Stand-in for the Android ffmpeg wrapper's nl.bravobit.ffmpeg.FFcommandExecuteResponseHandler
// (not served here): the callbacks of one command, in this order: onStart, onProgress for each
// output line, onSuccess or onFailure with the whole output, onFinish.
package nl.bravobit.ffmpeg;

public interface FFcommandExecuteResponseHandler {

    void onStart();

    void onProgress(String message);

    void onSuccess(String message);

    void onFailure(String message);

    void onFinish();
}
