/*
 * Lets the user place, fade and time a logo overlay on a video. Each of four corner images gets
 * its own click listener, a seek bar sets opacity, and two time rows open a duration picker
 * activity. Picker and image results come back through onActivityResult, keyed by request code,
 * and are pushed both to the host's LogoListener and to this fragment's labels. A picked image is
 * decoded and shown here and on the host VideoFilterActivity's logo view. Its file path is saved
 * in preferences so onViewCreated can show it again. The host must implement LogoListener, which
 * onAttach enforces.
 */
package com.pelreto.extempore.video.filter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelreto.extempore.R;
import com.pelreto.extempore.utility.PrefsUtils;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class LogoPositionFragment extends androidx.fragment.app.Fragment {
    /**
     * Host activity, set in onAttach and cleared in onDetach.
     */
    private LogoListener listener;
    private ImageView logoView;
    private TextView startTimeView;
    private TextView endTimeView;
    /**
     * Chosen start time, which showDuration formats as seconds; package-visible so the end-time
     * click listener can hand it to the picker.
     */
    long startDuration = 0;
    private long endDuration = 0;
    /**
     * Whole video length in milliseconds, taken from the activity in onViewCreated and sent to the
     * picker as its total.
     */
    private long totalDuration = 0;

    /**
     * Turns a picked document URI into a file path. The second colon-separated part of the
     * document id is used as a MediaStore image _ID, and the DATA column of the matching row is
     * returned. When no row matches, the result is an empty string. For example, an id of image:42
     * queries _ID 42.
     */
    private String resolveImagePath(Uri uri) {
        String imageId = DocumentsContract.getDocumentId(uri).split(":")[1];
        String[] projection = {MediaStore.Images.Media.DATA};
        String selection = MediaStore.Images.Media._ID + "=?";
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, new String[]{imageId}, null);
        int columnIndex = cursor.getColumnIndex(projection[0]);
        String picturePath = "";
        if (cursor.moveToFirst()) {
            picturePath = cursor.getString(columnIndex);
        }
        cursor.close();

        return picturePath;
    }

    /**
     * Launches DurationSelectionList with the video's total length and the given start value; the
     * request code tells onActivityResult which label and listener call the chosen value belongs
     * to (1011 start, 1012 end).
     */
    void openDurationPicker(long startDuration, int requestCode) {
        Intent durationIntent = new Intent(getContext(), DurationSelectionList.class);
        durationIntent.putExtra("totalDuration", totalDuration);
        durationIntent.putExtra("startDuration", startDuration);

        startActivityForResult(durationIntent, requestCode);
    }

    /**
     * Formats a count of seconds as zero-padded minutes and seconds, so 125 becomes 02:05; minutes
     * are not wrapped into hours, so 3725 becomes 62:05.
     */
    private void showDuration(TextView durationView, long duration) {
        long minutes = duration / 60;
        long seconds = duration % 60;
        durationView.setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
    }

    public static LogoPositionFragment newInstance() {
        LogoPositionFragment fragment = new LogoPositionFragment();
        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so no callbacks reach an activity the fragment has left.
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_logo_position, container, false);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1002) {
                if (data != null) {
                    try {
                        // The image is decoded from the content stream for display, while its file
                        // path is resolved separately for storage, since onViewCreated later
                        // reopens the stored value with Drawable.createFromPath.
                        InputStream inputStream = getActivity().getContentResolver().openInputStream(data.getData());
                        Bitmap icon = BitmapFactory.decodeStream(inputStream);
                        logoView.setImageBitmap(icon);

                        // The cast assumes the host is VideoFilterActivity; any exception in this
                        // block, including a failed cast, is printed and the remaining steps are
                        // skipped.
                        VideoFilterActivity activity = (VideoFilterActivity) getActivity();
                        activity.logoPath = resolveImagePath(data.getData());
                        activity.logoView.setImageBitmap(icon);

                        // Read back in onViewCreated to restore the logo the next time the view is
                        // built.
                        PrefsUtils.putStringPreference(getActivity(), "CustomLogo", activity.logoPath);
                        inputStream.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            } else if (requestCode == 1011) {
                // Stored before notifying and displaying so that a later end-time tap sends this
                // value to the picker as its start.
                startDuration = data.getLongExtra("SelectedDuration", 0);
                listener.onStartTimeChanged(startDuration);
                showDuration(startTimeView, startDuration);
            } else if (requestCode == 1012) {
                endDuration = data.getLongExtra("SelectedDuration", 0);
                listener.onEndTimeChanged(endDuration);
                showDuration(endTimeView, endDuration);
            }

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Rejecting other hosts here keeps listener non-null for as long as the fragment stays
        // attached.
        if (context instanceof LogoListener) {
            listener = (LogoListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnMusicListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logoView = view.findViewById(R.id.logoDisplay);

        ImageView topLeftView = view.findViewById(R.id.logoTopLeft);
        ImageView topRightView = view.findViewById(R.id.logoTopRight);

        ImageView bottomLeftView = view.findViewById(R.id.logoBottomLeft);
        ImageView bottomRightView = view.findViewById(R.id.logoBottomRight);

        // Every corner listener gets the fragment plus all four corner views; the top-right one
        // receives the tapped view first, while the others take them in fixed corner order.
        topLeftView.setOnClickListener(new PositionOneClickListener(this, topLeftView, topRightView, bottomLeftView, bottomRightView));
        topRightView.setOnClickListener(new PositionTwoClickListener(this, topRightView, topLeftView, bottomLeftView, bottomRightView));

        startTimeView = view.findViewById(R.id.startTime);
        endTimeView = view.findViewById(R.id.endTime);

        bottomLeftView.setOnClickListener(new PositionThreeClickListener(this, topLeftView, topRightView, bottomLeftView, bottomRightView));
        bottomRightView.setOnClickListener(new PositionFourClickListener(this, topLeftView, topRightView, bottomLeftView, bottomRightView));

        view.findViewById(R.id.browseLogo).setOnClickListener(new BrowseLogoClickListener(this));

        // With no saved path the default is empty and the layout's own image stays.
        String logo = PrefsUtils.getStringPreference(getActivity(), "CustomLogo", "");
        if (!logo.isEmpty()) {
            logoView.setImageDrawable(Drawable.createFromPath(logo));
        }

        SeekBar opacity = view.findViewById(R.id.logoOpacity);
        opacity.setOnSeekBarChangeListener(new OpacityChangeListener(this));

        view.findViewById(R.id.startTimeLayout).setOnClickListener(new LogoStartTimeClickListener(this));

        view.findViewById(R.id.endTimeLayout).setOnClickListener(new LogoEndTimeClickListener(this));

        // If the host is not a VideoFilterActivity, the exception is printed and the end label,
        // endDuration and totalDuration keep their defaults.
        try {
            VideoFilterActivity activity = (VideoFilterActivity) getActivity();
            // activity.duration is treated as milliseconds. For example, 125000 gives minutes 2 and
            // seconds 125, and the label shows "02:05".
            long minutes = TimeUnit.MILLISECONDS.toMinutes(activity.duration);
            long seconds = TimeUnit.MILLISECONDS.toSeconds(activity.duration);
            // endDuration starts at the full length in whole seconds, so the end time defaults to
            // the end of the video.
            endDuration = seconds;
            totalDuration = activity.duration;
            endTimeView.setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds % 60));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void notifyLogoPosition(int position) {
        // Null between onDetach and the next onAttach, so calls made then are ignored.
        if (listener != null) {
            listener.onLogoSelected(position);
        }
    }

    /**
     * Implemented by the host activity; receives the chosen corner and the start and end times
     * exactly as the picker returned them.
     */
    public interface LogoListener {
        void onLogoSelected(int position);

        void onStartTimeChanged(long startDuration);

        void onEndTimeChanged(long endDuraton);
    }
}
