/*
 * Caption editor page with caption and description fields, a list of caption style options shown
 * over the video thumbnail, and start and end times. The host VideoFilterActivity supplies the
 * thumbnail and the duration. As OnCaptionListener, it also receives the new times from
 * onActivityResult, and it is the listener the text watchers and CaptionSelectListener can reach
 * through this fragment. Tapping a time launches DurationSelectionList with request code 1013 for
 * the start or 1014 for the end. The returned second count is stored, reported to the listener and
 * shown as mm:ss. selectedOption drives both the adapter's row flags and whether the text inputs
 * are visible.
 */
package com.pelreto.extempore.video.filter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelreto.extempore.R;
import com.pelreto.extempore.video.filter.adapter.CaptionAdapter;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class TextCaptionFragment extends androidx.fragment.app.Fragment {

    OnCaptionListener listener;
    /**
     * Package-visible so CaptionEndTimeClickListener can begin the end-time list here. Held in seconds.
     */
    long startDuration = 0;
    /**
     * Held in seconds. 0 means unset, and onCreateView then fills in the whole video length.
     */
    private long endDuration = 0;
    /**
     * In milliseconds, copied from the activity in onCreateView and passed on to
     * DurationSelectionList.
     */
    private long videoDuration;
    private TextView startTimeView;
    private TextView endTimeView;
    private CaptionAdapter adapter;
    /**
     * Handed to CaptionAdapter when it is built. refreshOptions clears and refills this same list
     * rather than replacing it, then notifies the adapter.
     */
    private ArrayList<Boolean> selectionStates = new ArrayList<>();
    /**
     * -1 means no option is chosen, which hides the whole caption input area.
     */
    int selectedOption = -1;
    private EditText captionInput;
    private LinearLayout captionInputLayout;
    private EditText descriptionInput;

    public static TextCaptionFragment newInstance() {
        TextCaptionFragment fragment = new TextCaptionFragment();

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * startTime is in seconds and becomes the first row of the list. The request code tells
     * onActivityResult which time the result sets.
     */
    void openDurationSelector(long startTime, int requestCode){
        Intent intent = new Intent(getContext(),DurationSelectionList.class);

        intent.putExtra("totalDuration",videoDuration);
        intent.putExtra("startDuration",startTime);
        startActivityForResult(intent,requestCode);
    }

    /**
     * Example: 125 seconds gives 02:05. Minutes are not capped at 59, so 3725 gives 62:05.
     */
    private void setDurationText(TextView view, long timeValueInSeconds){

        String durationText = String.format("%02d", (timeValueInSeconds / 60))
                + ":" + String.format("%02d", timeValueInSeconds%60);

        view.setText(durationText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.fragment_text_caption, container, false);

        try {
            captionInput = view.findViewById(R.id.caption);
            captionInputLayout = view.findViewById(R.id.captionInputLayout);
            descriptionInput = view.findViewById(R.id.description);

            // The host must be a VideoFilterActivity. Any other host throws ClassCastException
            // here, the outer catch logs it, and the view is returned with no listeners set.
            VideoFilterActivity activity = (VideoFilterActivity) getActivity();

            adapter = new CaptionAdapter(selectionStates, activity.videoThumbnail, new CaptionSelectListener(this));
            RecyclerView captionOptions = view.findViewById(R.id.captionOptionsList);
            captionOptions.setAdapter(adapter);

            captionInput.addTextChangedListener(new CaptionTextWatcher(this));
            descriptionInput.addTextChangedListener(new DescriptionTextWatcher(this));

            view.findViewById(R.id.startTimeLayout).setOnClickListener(new CaptionStartTimeClickListener(this));
            view.findViewById(R.id.endTimeLayout).setOnClickListener(new CaptionEndTimeClickListener(this));


            try {

                // activity.duration is in milliseconds. seconds below is the full length in whole
                // seconds, not the remainder after the minutes.
                videoDuration = activity.duration;

                startTimeView = view.findViewById(R.id.startTime);
                endTimeView = view.findViewById(R.id.endTime);

                long minutes = TimeUnit.MILLISECONDS.toMinutes(activity.duration);
                long seconds = TimeUnit.MILLISECONDS.toSeconds(activity.duration);

                // Keeps an end time chosen before the view was recreated. Otherwise the end
                // defaults to the whole video: 90500 ms gives 90 s, shown as 01:30.
                endDuration = endDuration>0 ? endDuration : seconds;

                setDurationText(startTimeView,startDuration);
                setDurationText(endTimeView,endDuration);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Builds the first set of selection flags and, while selectedOption is -1, hides the
            // caption input area.
            refreshOptions();
            updateDescriptionVisibility();

        } catch (Exception e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.logException(e);
        }

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick leaves both stored times as they are.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode){

                case 1013:
                    // The value is in seconds, as DurationSelectionList lists them, and a missing
                    // extra reads as 0. Storing it in startDuration also moves the first row of
                    // the next end-time list.
                    startDuration = data.getLongExtra("SelectedDuration",0);
                    listener.onStartTimeSelected(startDuration);
                    setDurationText(startTimeView,startDuration);
                    break;

                case 1014:
                    endDuration = data.getLongExtra("SelectedDuration",0);
                    listener.onEndTimeSelected(endDuration);
                    setDurationText(endTimeView,endDuration);
                    break;
            }

        }
    }


    /**
     * Always five flags, one per option index from 0 to 4. At most one is true, and with
     * selectedOption at -1 or 5 all five are false.
     */
    final void refreshOptions(){
        selectionStates.clear();
        selectionStates.add(selectedOption==0);
        selectionStates.add(selectedOption==1);
        selectionStates.add(selectedOption==2);
        selectionStates.add(selectedOption==3);
        selectionStates.add(selectedOption==4);

        adapter.notifyDataSetChanged();
    }

    /**
     * Option 5 shows the caption input without the description field, and options 0 to 4 show
     * both. -1 hides the whole input area and leaves the description field's own visibility as
     * last set.
     */
    final void updateDescriptionVisibility(){
        if(selectedOption>=0){
            int visibility = View.VISIBLE;
            if(selectedOption==5) visibility = View.GONE;
            descriptionInput.setVisibility(visibility);
            captionInputLayout.setVisibility(View.VISIBLE);
        } else captionInputLayout.setVisibility(View.GONE);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host without OnCaptionListener fails on attach with a RuntimeException.
        if (context instanceof OnCaptionListener) {
            listener = (OnCaptionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnMusicListener");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * The times passed to onStartTimeSelected and onEndTimeSelected are in seconds.
     */
    public interface OnCaptionListener {

        void onCaptionChanged(String text);
        void onDescriptionChanged(String text);
        void onOptionSelected(int currentlyChecked);
        void onStartTimeSelected(long time);
        void onEndTimeSelected(long time);
    }

}
