// Stand-in for the Android ffmpeg wrapper's nl.bravobit.ffmpeg.FFmpeg (not served here; the real
// one runs an ffmpeg executable built for Android). This one runs this machine's `ffmpeg` (found
// on PATH) with the same arguments on a background thread. Every callback is posted to the main
// thread: onStart, then onProgress for each line ffmpeg writes, then onSuccess(output) when it
// exits with 0 or onFailure(output) otherwise, then onFinish. One command runs at a time.
package nl.bravobit.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import nl.bravobit.ffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    private static FFmpeg instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Command running;

    private FFmpeg() {
    }

    /**
     * The context is ignored here, unlike the real wrapper, which keeps it to find the ffmpeg
     * binary it ships inside the app's own files; this stub only ever runs the ffmpeg found on
     * this machine's PATH.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    public synchronized FFtask execute(String[] cmd, FFcommandExecuteResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (running != null && !running.isProcessCompleted()) {
            throw new FFmpegCommandAlreadyRunningException(
                    "FFmpeg command is already running, you are only allowed to run single command at a time");
        }
        running = new Command(cmd, handler);
        new Thread(running, "ffmpeg").start();
        return running;
    }

    private class Command implements FFtask, Runnable {

        private final String[] cmd;
        private final FFcommandExecuteResponseHandler handler;
        private volatile boolean completed;

        Command(String[] cmd, FFcommandExecuteResponseHandler handler) {
            this.cmd = cmd;
            this.handler = handler;
        }

        @Override
        public boolean isProcessCompleted() {
            return completed;
        }

        @Override
        public void run() {
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onStart();
                }
            });
            StringBuilder output = new StringBuilder();
            int exitCode;
            try {
                List<String> command = new ArrayList<>();
                command.add("ffmpeg");
                command.addAll(Arrays.asList(cmd));
                Process process = new ProcessBuilder(command)
                        .redirectErrorStream(true)
                        .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                        .start();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line).append('\n');
                    final String progress = line;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onProgress(progress);
                        }
                    });
                }
                exitCode = process.waitFor();
            } catch (Exception e) {
                output.append(e.toString());
                exitCode = -1;
            }
            completed = true;
            final String result = output.toString();
            final boolean success = exitCode == 0;
            post(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        handler.onSuccess(result);
                    } else {
                        handler.onFailure(result);
                    }
                    handler.onFinish();
                }
            });
        }

        private void post(Runnable callback) {
            mainHandler.post(callback);
        }
    }
}
