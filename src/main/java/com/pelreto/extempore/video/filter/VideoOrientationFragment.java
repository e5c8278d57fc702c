/*
 * Orientation step of the editor. It has three tappable layouts, vertical (1), square (2) and
 * horizontal (3), each with a marker view, and only the chosen marker is visible. It also holds a
 * trim control and an advanced-editing area that is hidden when the plan lacks that feature.
 * onViewCreated binds the markers and listeners, then preselects an orientation from the rotation
 * string of the host VideoFilterActivity. selectOrientation reports every selection to the host
 * through OnVideoOrientationListener, so when the rotation parses, the host hears an orientation
 * as soon as the view is built.
 */
package com.pelreto.extempore.video.filter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelreto.extempore.R;
import com.pelreto.extempore.utility.ExtemporeApplication;

public class VideoOrientationFragment extends androidx.fragment.app.Fragment {

    /**
     * Assigned in onAttach and null after onDetach. TrimClickListener reads it directly from this
     * package.
     */
    OnVideoOrientationListener listener;
    private LinearLayout verticalSelect;
    private LinearLayout horizontalSelect;
    private LinearLayout squareSelect;

    public VideoOrientationFragment() {
    }

    public static VideoOrientationFragment newInstance() {
        VideoOrientationFragment fragment = new VideoOrientationFragment();

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_video_orientation, container, false);
    }

    /**
     * Needs onViewCreated to have bound the three marker views. Hiding all three first leaves at
     * most one visible. A value outside 1 to 3 leaves none visible but is still reported.
     */
    void selectOrientation(int orientation) {
            verticalSelect.setVisibility(View.GONE);
            horizontalSelect.setVisibility(View.GONE);
            squareSelect.setVisibility(View.GONE);

            switch (orientation) {
                case 1:
                    verticalSelect.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    squareSelect.setVisibility(View.VISIBLE);
                    break;

                case 3:
                    horizontalSelect.setVisibility(View.VISIBLE);
                    break;

            }
            // Runs on every selection, even when the same orientation is chosen again.
            listener.onOrientationSelected(orientation);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host without OnVideoOrientationListener fails on attach.
        if (context instanceof OnVideoOrientationListener) {
            listener = (OnVideoOrientationListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnVideoOrientationListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;

    }

    public interface OnVideoOrientationListener {
        void onOrientationSelected(int orientation);
        void onTrimClicked();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {

            verticalSelect = view.findViewById(R.id.verticalSelect);
            horizontalSelect = view.findViewById(R.id.horizontalSelect);
            squareSelect = view.findViewById(R.id.squareSelect);

            view.findViewById(R.id.verticalLayout).setOnClickListener(new VerticalOrientationClickListener(this));
            view.findViewById(R.id.squareLayout).setOnClickListener(new SquareOrientationClickListener(this));
            view.findViewById(R.id.horizontalLayout).setOnClickListener(new HorizontalOrientationClickListener(this));

            // Cast so the rotation string can be read below. A different host throws here, and the
            // catch skips the rest of the setup, including the trim listener, the plan check and
            // the preselection.
            VideoFilterActivity activity = (VideoFilterActivity) getActivity();

            view.findViewById(R.id.trimVideo).setOnClickListener(new TrimClickListener(this));

            ExtemporeApplication application = ExtemporeApplication.getInstance();
            // The plan is read once. A null account or plan throws into the catch and skips the
            // preselection.
            if (!application.getAccountInfo().getPlanDetails().getAdvancedEditing()) {
                view.findViewById(R.id.advanceEditingLayout).setVisibility(View.GONE);
            }

            // Any rotation other than "0" or "180", e.g. "90", preselects vertical. A missing or
            // non-numeric rotation throws, and the catch skips only the preselection.
            if(Integer.parseInt(activity.orientation) != 0
                    && Integer.parseInt(activity.orientation) != 180 ) {
                // The preselection goes through selectOrientation, so the host's
                // onOrientationSelected fires without any tap. A rotation of 0 or 180 selects
                // horizontal.
                selectOrientation(1);
            }else selectOrientation(3);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
