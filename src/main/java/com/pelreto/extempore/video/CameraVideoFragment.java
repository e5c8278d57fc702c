/*
 * Shows a camera2 preview on a texture view with a scrolling script laid over it, records takes
 * with MediaRecorder, then passes each finished take to a trim task and opens the next screen.
 * onResume starts the background thread and opens the camera, either at once or through the
 * texture listener once the surface exists. openCamera picks the sizes, creates the recorder and
 * asks the device to open. The helper listener and callback classes all receive this fragment and
 * work on its package-visible fields: cameraDevice, captureSession, mediaRecorder, the timers and
 * the recording flags. toggleRecording starts a recording session; stopping leads to openTrimmer
 * and then onTrimFinished, which opens the next activity.
 */
package com.pelreto.extempore.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Html;
import android.util.Log;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.pelreto.extempore.R;
import com.pelreto.extempore.script.model.Script;
import com.pelreto.extempore.utility.CommonUtils;
import com.pelreto.extempore.utility.ExtemporeApplication;
import com.pelreto.extempore.utility.PrefsUtils;
import com.pelreto.extempore.utility.ThankYouMessage;
import com.pelreto.extempore.utility.ui.AutoFitTextureView;
import com.pelreto.extempore.utility.ui.VerticalMarqueeTextView;
import com.pelreto.extempore.video.filter.TrimVideoActivity;
import com.pelreto.extempore.video.preview.VideoPreviewActivity;
import com.pelreto.extempore.video.trim.K4LVideoTrimmer;
import com.pelreto.extempore.video.trim.listener.OnTrimVideoListener;
import com.pelreto.extempore.video.trim.task.TrimExecutor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class CameraVideoFragment extends Fragment implements OnTrimVideoListener {

    /**
     * Each table maps a display rotation constant to the degrees passed to setOrientationHint.
     * setUpMediaRecorder picks the table from cameraId and sensorOrientation; for example, at
     * ROTATION_0 the sensor-90 table gives 90 and the sensor-270 table gives 270.
     */
    private static final SparseIntArray sensor90Hints = new SparseIntArray();
    private static final SparseIntArray sensor270Hints = new SparseIntArray();
    private static final SparseIntArray frontCameraHints = new SparseIntArray();
    /**
     * Used as an index into CameraManager.getCameraIdList() in openCamera, and stored under
     * "CAMERA_ID". switchCamera flips it between LENS_FACING_FRONT (0) and LENS_FACING_BACK (1),
     * so it stays a valid index on devices that list at least two cameras.
     */
    private int cameraId = 1;

    static {
        sensor90Hints.append(Surface.ROTATION_0, 90);
        sensor90Hints.append(Surface.ROTATION_90, 0);
        sensor90Hints.append(Surface.ROTATION_180, 270);
        sensor90Hints.append(Surface.ROTATION_270, 180);
    }

    static {
        sensor270Hints.append(Surface.ROTATION_0, 270);
        sensor270Hints.append(Surface.ROTATION_90, 180);
        sensor270Hints.append(Surface.ROTATION_180, 90);
        sensor270Hints.append(Surface.ROTATION_270, 0);
    }

    static {
        frontCameraHints.append(Surface.ROTATION_0, 270);
        frontCameraHints.append(Surface.ROTATION_90, 0);
        frontCameraHints.append(Surface.ROTATION_180, 90);
        frontCameraHints.append(Surface.ROTATION_270, 180);
    }

    private Script story;
    /**
     * Written by silenceRinger and read back by restoreRingerMode; it only holds a real mode if
     * silenceRinger got past its API-level and policy-access check.
     */
    private int savedRingerMode;

    AutoFitTextureView previewTexture;
    /**
     * Given to the texture view only when onResume finds the surface not yet available.
     */
    private TextureView.SurfaceTextureListener textureListener = new SurfaceListener(this);
    boolean isRecording;
    private ImageView recordButton;
    CameraDevice cameraDevice;
    /**
     * One permit. openCamera takes it and gives it back itself only when it fails before asking
     * the device to open; closeCamera takes it and always returns it in finally.
     */
    Semaphore cameraLock = new Semaphore(1);
    /**
     * Set in openCamera; both session builders return early while it is still null.
     */
    private Size previewSize;
    MediaRecorder mediaRecorder;

    private CameraDevice.StateCallback cameraStateCallback = new DeviceStateCallback(this);

    private Size videoSize;
	private ArrayList<Integer> fontSizeArray = new ArrayList<>();


	/**
	 * Chosen once by setUpMediaRecorder when empty and then reused, so later recorder setups in
	 * the same fragment write to this same path; onTrimFinished deletes this file.
	 */
	private String videoFilePath;
    VerticalMarqueeTextView scriptTextView;

    private Integer sensorOrientation;
    /**
     * Replaced by each session builder; startRepeatingPreview builds from whichever template the
     * latest session set up, so it has to run after that session exists.
     */
    private CaptureRequest.Builder requestBuilder;
    /**
     * Created in onResume and cleared in onPause; camera sessions deliver their callbacks on
     * backgroundHandler.
     */
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;

    TextView countDownText;
    TextView videoTimeText;
    ImageView cameraFlipButton;
    CameraCaptureSession captureSession;
    boolean autoEndEnabled = true;

    /**
     * 6000 ms in 1000 ms ticks gives about six ticks before recording starts; recordingTimer's
     * 6,000,000 ms is a 100-minute upper bound, also ticking every second.
     */
    CountDownTimer startCountdownTimer = new CameraStartCountdownTimer(this,6000 , 1000);
    long recordingTimeLeft = 0;
    CountDownTimer recordingTimer = new RecordingTimer(this,6000000 , 1000);

    long recordedDuration = 0;
    private View.OnClickListener flipClickListener = new CameraFlipClickListener(this);

    /**
     * Returns the first size, in the device's listed order, whose width equals height*4/3 under
     * integer division and is at most 1080 wide: 960x720 passes (720*4/3 = 960), while 1440x1080
     * fails the width limit. With no match it falls back to choices[0]; an empty array would throw
     * there.
     */
    private static Size chooseVideoSize(Size[] choices, int aspectWidth, int aspectHeight) {
        for (Size size : choices) {
            if (size.getWidth() == size.getHeight() * 4 / 3 && size.getWidth() <= 1080) {
                return size;
            }
        }
        Log.e("Camera2VideoFragment", "Couldn't find any suitable video size");
        return choices[0];
    }

	/**
	 * Keeps only sizes with the same aspect as aspectRatio that are at least width by height, then
	 * returns the one with the smallest area. Example with ratio 960x720: 1280x960 passes
	 * (1280*720/960 = 960), 640x480 is too small. openCamera passes videoSize as both the minimum
	 * and the ratio, so a match is never smaller than the video size.
	 */
	private static Size chooseOptimalSize(Size[] choices, int width, int height, Size aspectRatio) {
		List<Size> bigEnough = new ArrayList<>();
		int w = aspectRatio.getWidth();
		int h = aspectRatio.getHeight();
		for (Size option : choices) {
			if (option.getHeight() == option.getWidth() * h / w &&
					option.getWidth() >= width && option.getHeight() >= height) {
				bigEnough.add(option);
			}
		}
		if (bigEnough.size() > 0) {
			return Collections.min(bigEnough, new SizeAreaComparator());
		} else {
			Log.e("Camera2VideoFragment", "Couldn't find any suitable preview size");
			return choices[0];
		}
	}

    /**
     * Stores the script as a parcelable under "Story"; onCreate reads it back. If no script is
     * set, story stays null and the view shows the thank-you text instead.
     */
    public static CameraVideoFragment newInstance(Script story) {
        CameraVideoFragment fragment = new CameraVideoFragment();
        Bundle args = new Bundle();
        args.putParcelable("Story", story);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            story = getArguments().getParcelable("Story");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_camera2_video, container, false);
    }

    /**
     * Mirrors onResume in reverse: the camera and recorder are released before the thread whose
     * handler their sessions use is stopped.
     */
    @Override
    public void onPause() {
        closeCamera();
        stopBackgroundThread();
        super.onPause();
    }

    /**
     * The thread has to be running before openCamera, because the sessions created later post
     * their callbacks to backgroundHandler.
     */
    @Override
    public void onResume() {
        super.onResume();
        startBackgroundThread();
        if (previewTexture.isAvailable()) {
            openCamera(previewTexture.getWidth(), previewTexture.getHeight());
        } else {
            previewTexture.setSurfaceTextureListener(textureListener);
        }
    }

    @Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		try {
			previewTexture = view.findViewById(R.id.texture);
			recordButton = view.findViewById(R.id.video);
			countDownText = view.findViewById(R.id.countDownText);
			videoTimeText = view.findViewById(R.id.videoTime);
			cameraFlipButton = view.findViewById(R.id.cameraFlip);
			recordButton.setOnClickListener(new RecordToggleListener(this, view));
			scriptTextView = view.findViewById(R.id.scriptMarqueText);
			// Android N and later use the flagged Html.fromHtml overload; older releases use the
			// single-argument one.
			scriptTextView.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(
					story != null ? story.getScriptDescription() : ThankYouMessage.thankYouMessage, Html.FROM_HTML_MODE_COMPACT)
					: Html.fromHtml(story != null ? story.getScriptDescription() : ThankYouMessage.thankYouMessage));
			scriptTextView.setMarqueeFinishedListener(new CameraMarqueeFinishListener(this));
			SeekBar scriptTextSpeed = view.findViewById(R.id.scriptTextSpeed);
			scriptTextSpeed.setOnSeekBarChangeListener(new ScrollSpeedSeekListener(this, view));
            // The speed seek bar value comes from the words-per-minute preference as (wpm - 50) /
            // 5, so the default of 200 gives 30. Its listener is attached before setProgress, so
            // this starting value reaches ScrollSpeedSeekListener.
            int defaultScrollSpeed = 10;
            scriptTextView.setMarqueeSpeed(defaultScrollSpeed);
            scriptTextSpeed.setProgress((Integer.parseInt(PrefsUtils.getStringPreference(getActivity(),"WORDS_PER_MINUTE","200"))-50)/5);
            scriptTextSpeed.setMax(80);
            SeekBar textSizeSeekBar = view.findViewById(R.id.scriptTextSize);
			// Text size runs from 0 to 30 and starts at 10; the listener is attached first so that
			// this initial value reaches it.
			textSizeSeekBar.setMax(30);
			textSizeSeekBar.setOnSeekBarChangeListener(new CameraTextSizeSeekListener(this, view));
            int defaultTextSize = 10;
            textSizeSeekBar.setProgress(defaultTextSize);
			view.findViewById(R.id.closeIcon).setOnClickListener(new PanelHideClickListener(this, view));
			view.findViewById(R.id.scrollSpeedSetting).setOnClickListener(new ScrollSpeedToggleListener(this, view));
			view.findViewById(R.id.sizeSetting).setOnClickListener(new TextSizeToggleListener(this, view));
			view.findViewById(R.id.recordQualitySetting).setOnClickListener(new HighQualityToggleListener(this, view));
			view.findViewById(R.id.stopRecordSetting).setOnClickListener(new RecordingLayoutToggleListener(this, view));
			Switch autoEndSwitch = view.findViewById(R.id.switch1);
			// The listener is attached before the stored AUTO_END value is applied, so restoring
			// the switch can reach AutoEndCheckListener.
			autoEndSwitch.setOnCheckedChangeListener(new AutoEndCheckListener(this));
			((Switch) view.findViewById(R.id.switch1)).setChecked(PrefsUtils.getBooleanPreference(getActivity(), "AUTO_END", true));
			// cameraId is read from preferences only when the layout has a flip button; otherwise
			// it keeps its default of 1.
			if (view.findViewById(R.id.cameraFlip) != null) {
				cameraId = Integer.parseInt(PrefsUtils.getStringPreference(getActivity(), "CAMERA_ID", "1"));
				view.findViewById(R.id.cameraFlip).setOnClickListener(flipClickListener);
			}
			((RadioGroup) view.findViewById(R.id.highQuality)).setOnCheckedChangeListener(new ResolutionRadioListener(this));
			((RadioButton) view.findViewById(R.id.hq1)).setChecked(true);
			((RadioGroup) view.findViewById(R.id.textPosition)).setOnCheckedChangeListener(new AlignmentRadioListener(this));
			((RadioButton) view.findViewById(R.id.center)).setChecked(true);
		}catch (Exception e){
            // Any failure during setup is logged and the remaining views are left unbound.
            Crashlytics.getInstance().core.logException(e);
			e.printStackTrace();
		}
	}

    /**
     * Adds rotation and scaling only when the display is at 90 or 270 degrees; otherwise the
     * identity matrix clears any earlier transform. The buffer rectangle swaps width and height
     * because preview sizes are given in the sensor's landscape frame. The rotation is
     * 90*(rotation-2): ROTATION_90 gives -90 and ROTATION_270 gives +90. The scale takes the
     * larger ratio so the frame fills the view: with a 1920x1080 view and a 1280x960 preview,
     * max(1080/960, 1920/1280) = 1.5.
     */
    final void configureTransform(int currentViewWidth, int currentViewHeight) {
		Activity activity = getActivity();
		if (null == previewTexture || null == previewSize || null == activity) {
			return;
		}

		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, currentViewWidth, currentViewHeight);
        RectF bufferRect = new RectF(0, 0, previewSize.getHeight(), previewSize.getWidth());
		float centerX = viewRect.centerX();
		float centerY = viewRect.centerY();
		if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            float scale = Math.max((float) currentViewHeight / previewSize.getHeight(), (float) currentViewWidth/previewSize.getWidth());
            matrix.postScale(scale, scale, centerX, centerY);
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);
        }
        previewTexture.setTransform(matrix);
    }


    private void setAutoControlMode(CaptureRequest.Builder builder) {
        builder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
    }

    void hideRecordingControls(View view) {
		try {
			view.findViewById(R.id.closeRecordingLayout).setVisibility(View.GONE);
			view.findViewById(R.id.closeIcon).setVisibility(View.GONE);
			view.findViewById(R.id.textScrollSpeed).setVisibility(View.GONE);
			view.findViewById(R.id.textSizeLayout).setVisibility(View.GONE);
			view.findViewById(R.id.highQuality).setVisibility(View.GONE);
		}catch (Exception e){
			e.printStackTrace();
            Crashlytics.getInstance().core.logException(e);
		}
	}

    /**
     * On versions before M an open device is closed first. A permit is taken with a 2.5 s timeout;
     * a timeout throws, and the catch-all handler below only prints it.
     */
    final void openCamera(int currentViewWidth, int currentViewHeight) {
		Activity activity = getActivity();
		if (null == activity || activity.isFinishing()) {
			return;
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			closeCamera();
		}
		boolean locked = false;
		try {
			CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
			if (!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
				throw new RuntimeException("Time out waiting to lock camera opening.");
			}
			locked = true;
			// The field cameraId is an index into the id list, while this local holds the chosen
			// id string. An index out of range lands in the catch-all handler, and because locked
			// is still true, finally returns the permit.
			String cameraId = manager.getCameraIdList()[this.cameraId];
			CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
			StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
			sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
			if (map == null) {
				throw new RuntimeException("Cannot get available preview/video sizes");
			}
			videoSize = chooseVideoSize(map.getOutputSizes(MediaRecorder.class), currentViewWidth, currentViewHeight);
			previewSize = chooseOptimalSize(map.getOutputSizes(SurfaceTexture.class), videoSize.getWidth(), videoSize.getHeight(), videoSize);

            Log.d("Camera2VideoFragment","tryAcquire mPreviewSize : "+previewSize.getWidth()+"-"+previewSize.getHeight());
            // The view's aspect ratio is swapped in portrait because preview sizes are
            // landscape-shaped.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				previewTexture.setAspectRatio(previewSize.getWidth(), previewSize.getHeight());
			} else {
				previewTexture.setAspectRatio(previewSize.getHeight(), previewSize.getWidth());
			}
            configureTransform(previewTexture.getWidth(), previewTexture.getHeight());
            mediaRecorder = new MediaRecorder();
            // With a null handler, the camera2 API delivers the state callbacks on the calling
            // thread's looper.
            manager.openCamera(cameraId, cameraStateCallback, null);
            // From here the device callbacks give the permit back.
            locked = false;

		} catch (CameraAccessException e) {
			// An access failure shows a toast and finishes the host activity.
			e.printStackTrace();
            Crashlytics.getInstance().core.logException(e);
			Toast.makeText(activity, "Cannot access the camera.", Toast.LENGTH_SHORT).show();
			activity.finish();
		} catch (NullPointerException e) {
			e.printStackTrace();
            Crashlytics.getInstance().core.logException(e);
			// A null pointer failure shows ErrorDialogFragment, whose OK button finishes the
			// activity.
			ErrorDialogFragment.newInstance(getString(R.string.camera_error))
					.show(getChildFragmentManager(), "dialog");
		} catch (InterruptedException e) {
			e.printStackTrace();
            Crashlytics.getInstance().core.logException(e);
			throw new RuntimeException("Interrupted while trying to lock camera opening.");
		} catch (Exception e){
            e.printStackTrace();
        } finally {
			if (locked) {
				cameraLock.release();
			}
		}
	}

    /**
     * Waits without a timeout, so it blocks until any open in progress hands its permit back
     * through the device callback. It closes the session, then the device, then the recorder, and
     * nulls each one so that repeat calls skip it.
     */
    final void closeCamera() {
		try {
			cameraLock.acquire();
			closeCaptureSession();
			if (null != cameraDevice) {
				cameraDevice.close();
				cameraDevice = null;
			}
			if (null != mediaRecorder) {
				mediaRecorder.release();
				mediaRecorder = null;
			}
		} catch (InterruptedException e) {
            Crashlytics.getInstance().core.logException(e);
			throw new RuntimeException("Interrupted while trying to lock camera closing.");
        } finally {
			cameraLock.release();
		}
	}

    private void closeCaptureSession() {
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
    }

    /**
     * The result of delete is ignored; a null path throws inside the try and is only printed.
     */
    private void deleteVideoFile() {
        try {
            File videoFile = new File(videoFilePath);
            videoFile.delete();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Any cameraId other than LENS_FACING_FRONT switches to front, so the value toggles between 0
     * and 1. The camera reopens at the current view size, and the new id is saved for the next
     * onViewCreated.
     */
    final void switchCamera() {
		if (cameraId == CameraCharacteristics.LENS_FACING_FRONT) {
			cameraId = CameraCharacteristics.LENS_FACING_BACK;
		} else {
			cameraId = CameraCharacteristics.LENS_FACING_FRONT;
		}
		closeCamera();
		openCamera(previewTexture.getWidth(), previewTexture.getHeight());
        PrefsUtils.putStringPreference(getActivity(),"CAMERA_ID",""+cameraId);
	}

	/**
	 * Builds <external storage>/Extempore/<story id, or 0 without a story>/takes/<current
	 * millis>.mp4 and creates the folders. If the storage directory is null, the base is empty and
	 * the result is "/<millis>.mp4".
	 */
	private String nextVideoPath() {
		File file = Environment.getExternalStorageDirectory();
		String path = file == null ? "" :
				file.getAbsolutePath() + "/Extempore/" +(story == null ? "0" : story.getId())+ "/takes";
		file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path + "/" + System.currentTimeMillis() + ".mp4";
	}

    /**
     * The trimmer is given this fragment as its listener, the take's URI and a 600 limit. The
     * actual work runs as a TrimTask on TrimExecutor from the source file into the story's takes
     * folder. This fragment implements OnTrimVideoListener, and its onTrimFinished carries the
     * flow on.
     */
    private void openTrimmer() {
        K4LVideoTrimmer trimmer = new K4LVideoTrimmer(getActivity(), null);
        trimmer.setOnTrimVideoListener(this);
        trimmer.setVideoURI(Uri.parse(videoFilePath));
        String destinationPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Extempore/"+story.getId()+"/takes/";
        trimmer.setMaxDuration(600);
        File sourceMediaFile = new File(videoFilePath);
        TrimExecutor.execute(new TrimTask(this, "", 0, "", sourceMediaFile, destinationPath));
    }

    /**
     * Pairs with silenceRinger: both act only on M or later with notification-policy access, and
     * both are called only when the "SILENT" preference is set.
     */
    private void restoreRingerMode(){
        try{
            NotificationManager nManager = (NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && nManager.isNotificationPolicyAccessGranted()) {
                AudioManager audioManager = (AudioManager) getActivity().getBaseContext().getSystemService(Context.AUDIO_SERVICE);
                audioManager.setRingerMode(savedRingerMode);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

	/**
	 * Follows MediaRecorder's required order: sources first, then the output format, then the
	 * file, size, encoders and rates, and prepare last. The audio bit rate is 44100*16 = 705,600
	 * bps. The front table is used when cameraId is 1; otherwise a hint is set only for sensor
	 * orientations of 90 or 270.
	 */
	private void setUpMediaRecorder() throws IOException {
		Activity activity = getActivity();
		if (null == activity || mediaRecorder == null) {
			return;
		}
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		if (videoFilePath == null || videoFilePath.isEmpty()) {
			videoFilePath = nextVideoPath();
		}
		mediaRecorder.setOutputFile(videoFilePath);
		mediaRecorder.setVideoEncodingBitRate(3000000);
		mediaRecorder.setVideoFrameRate(16);
		mediaRecorder.setAudioChannels(1);
		mediaRecorder.setVideoSize(videoSize.getWidth(), videoSize.getHeight());
		mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);
        Log.e("Preview",videoSize.getWidth()+":"+videoSize.getHeight());
		mediaRecorder.setAudioEncodingBitRate(44100*16);
		mediaRecorder.setAudioSamplingRate(44100);
		int orientation = activity.getWindowManager().getDefaultDisplay().getRotation();
		if(cameraId == 1){
			mediaRecorder.setOrientationHint(frontCameraHints.get(orientation));
		}else{
			switch (sensorOrientation) {
				case 90:
					mediaRecorder.setOrientationHint(sensor90Hints.get(orientation));
					break;
				case 270:
					mediaRecorder.setOrientationHint(sensor270Hints.get(orientation));
					break;
			}
		}
		mediaRecorder.prepare();
	}

    /**
     * Saves the current mode before forcing silent, so restoreRingerMode can put it back.
     */
    private void silenceRinger(){
        try{
            NotificationManager nManager = (NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && nManager.isNotificationPolicyAccessGranted()) {
                AudioManager audioManager = (AudioManager)getActivity().getBaseContext().getSystemService(Context.AUDIO_SERVICE);
                savedRingerMode = audioManager.getRingerMode();
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void startBackgroundThread() {
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    /**
     * Replaces any open session with one that feeds only the preview surface. The buffer is sized
     * to previewSize, so it matches the transform set up in configureTransform.
     * PreviewSessionCallback receives the configured session on backgroundHandler.
     */
    final void createPreviewSession() {
        if (cameraDevice == null || !previewTexture.isAvailable() || previewSize == null) {
            return;
        }
        try {
            closeCaptureSession();
            SurfaceTexture texture = previewTexture.getSurfaceTexture();
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            Surface previewSurface = new Surface(texture);
            requestBuilder.addTarget(previewSurface);
            cameraDevice.createCaptureSession(Collections.singletonList(previewSurface), new PreviewSessionCallback(this), backgroundHandler);
        } catch (CameraAccessException e) {
            Crashlytics.getInstance().core.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Optionally silences the ringer, then drops the old session and prepares the recorder.
     * Preparing first matters, because mediaRecorder.getSurface() is used below and the record
     * request targets both the preview surface and the recorder surface. Access and IO failures
     * are only logged; any other failure shows an alert whose listener is ExitDialogListener.
     */
    private void startRecordingSession() {
        if (cameraDevice == null || !previewTexture.isAvailable() || previewSize == null) {
            return;
        }
        try {
            if(PrefsUtils.getBooleanPreference(getActivity(),"SILENT",false)){
                silenceRinger();
            }
            closeCaptureSession();
            setUpMediaRecorder();
            SurfaceTexture texture = previewTexture.getSurfaceTexture();
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            List<Surface> surfaces = new ArrayList<>();
            Surface previewSurface = new Surface(texture);
            surfaces.add(previewSurface);
            requestBuilder.addTarget(previewSurface);
            Surface recorderSurface = mediaRecorder.getSurface();
            surfaces.add(recorderSurface);
            requestBuilder.addTarget(recorderSurface);
            cameraDevice.createCaptureSession(surfaces, new RecordingSessionCallback(this), backgroundHandler);
        } catch (CameraAccessException | IOException e) {
            Crashlytics.getInstance().core.logException(e);
            e.printStackTrace();
        }
        catch (Exception ex) {
            Crashlytics.getInstance().core.logException(ex);
            CommonUtils.showAlertMessage(getActivity(),"The camera from device is not supporting, kindly share device information by raising a support ticket."
                    , false, new ExitDialogListener(this));
            ex.printStackTrace();
        }
    }

    /**
     * A prepare or start failure shows a toast and finishes the activity, if one is still
     * attached.
     */
    final void startMediaRecorder() {
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | IllegalStateException e) {
            Crashlytics.getInstance().core.logException(e);
            Activity activity = getActivity();
            if (null != activity) {
                Toast.makeText(activity, "Camera Failed to load, please retry.", Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        }
    }

    /**
     * The no-argument Handler is bound to the calling thread's looper, so MarqueeStartRunnable
     * runs there after 4 seconds.
     */
    final void scheduleStart() {
        new Handler().postDelayed(new MarqueeStartRunnable(this), TimeUnit.SECONDS.toMillis(4));
    }

    /**
     * quitSafely lets messages already queued run, and join waits for the thread to end. If the
     * wait is interrupted, the fields stay set.
     */
    private void stopBackgroundThread() {
        backgroundThread.quitSafely();
        try {
            backgroundThread.join();
            backgroundThread = null;
            backgroundHandler = null;
        } catch (InterruptedException e) {
            Crashlytics.getInstance().core.logException(e);
            e.printStackTrace();
        }
    }

	/**
	 * reset returns the recorder to its idle state after stop, so it can be configured again for
	 * the next take. Any exception, including one from stop, is logged and skips the trimmer,
	 * which leaves the progress dialog state as it was.
	 */
	final void stopRecording() {
		try {
            if(PrefsUtils.getBooleanPreference(getActivity(),"SILENT",false)){
                restoreRingerMode();
            }
			isRecording = false;
			if (mediaRecorder != null) {
				mediaRecorder.stop();
				mediaRecorder.reset();
			}
			startCountdownTimer.cancel();
			recordingTimer.cancel();
			CommonUtils.showProgressDialog(getActivity(), "");
			openTrimmer();
		}catch (Exception e){
            Crashlytics.getInstance().core.logException(e);
			e.printStackTrace();
		}
	}

    /**
     * Sends the current builder as a repeating request with no capture callback. It needs
     * captureSession to already be set by the session callback.
     */
    final void startRepeatingPreview() {
        if (null == cameraDevice) {
            return;
        }
        try {
            setAutoControlMode(requestBuilder);
            new HandlerThread("CameraPreview").start();
            captureSession.setRepeatingRequest(requestBuilder.build(), null, backgroundHandler);
        } catch (CameraAccessException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    static class SizeAreaComparator implements Comparator<Size> {
        @Override
        public int compare(Size lhs, Size rhs) {
            // The areas are multiplied as longs so that large sizes cannot overflow an int before
            // the sign is taken.
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight());
        }
    }

    /**
     * Shows the given message; its OK button finishes the host activity through
     * FinishActivityListener.
     */
    public static class ErrorDialogFragment extends DialogFragment {
        public static ErrorDialogFragment newInstance(String message) {
            ErrorDialogFragment dialog = new ErrorDialogFragment();
            Bundle args = new Bundle();
            args.putString("message", message);
            dialog.setArguments(args);
            return dialog;
        }
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Activity activity = getActivity();
            return new AlertDialog.Builder(activity)
                    .setMessage(getArguments().getString("message"))
                    .setPositiveButton(android.R.string.ok, new FinishActivityListener(this,activity))
                    .create();
        }
    }

    /**
     * Stopping resets the icon after stopRecording. Starting swaps the icon before the session is
     * built. isRecording itself is cleared in stopRecording, not here.
     */
    public void toggleRecording() {
        if (isRecording) {
            stopRecording();
            recordButton.setImageResource(R.drawable.record);
        } else {
            recordButton.setImageResource(R.drawable.stop_record);
            startRecordingSession();
        }
    }

    @Override
	public void onTrimError(String errorMessage) {
    }

    @Override
    public void onTrimFinished(final Uri destPath) {
        // Deletes the raw take, hides the progress dialog, and appends the trimmed path to the
        // string-array preference keyed "<story id>takes".
        deleteVideoFile();
        CommonUtils.hideProgressDialog();
        PrefsUtils.addToStringArrayPreference(getActivity(), destPath.getPath(), story.getId()+"takes");
            // The editor screen is chosen when the recorded duration reaches the plan's video
            // length; for example, 75 against a plan length of 60 opens TrimVideoActivity, while
            // 45 opens VideoPreviewActivity.
            boolean trimRequired = recordedDuration >= ExtemporeApplication.getInstance().getAccountInfo().getPlanDetails().getVideoLength();
			Intent intent = new Intent(getActivity(), trimRequired ? TrimVideoActivity.class : VideoPreviewActivity.class);
            intent.putExtra("VideoPath", destPath.getPath());
            intent.putExtra("Story", story);
			intent.putExtra("trimVideoRequired", trimRequired);
			intent.putExtra("isNewTake", true);
			intent.putExtra("trimVideoRequired", trimRequired);
            getActivity().startActivity(intent);
            getActivity().finish();
    }

    @Override
    public void showProgress() {
        //NO-OP
    }

	@Override
	public void onTrimCancelled() {
		//NO-OP
	}
}
