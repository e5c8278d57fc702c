// Stand-in for the Android ffmpeg wrapper's nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler (not
// served here): a handler that does nothing, for subclasses to override what they need.
package nl.bravobit.ffmpeg;

public class ExecuteBinaryResponseHandler implements FFcommandExecuteResponseHandler {

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(String message) {
    }

    @Override
    public void onSuccess(String message) {
    }

    @Override
    public void onFailure(String message) {
    }

    @Override
    public void onFinish() {
    }
}
