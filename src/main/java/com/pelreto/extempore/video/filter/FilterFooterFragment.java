/*
 * Footer bar of editing tabs: orientation, lower-third description, filter, music, logo and a save
 * text. When the view is built, it looks up each icon and hides the ones the account's plan does
 * not allow. It always hides the filter icon and gives each control its own FooterTab click
 * listener. The host activity must implement OnFilterFooterListener; the fragment stores it on
 * attach and clears it on detach, and it is the target for onFooterItemSelected. The highlight
 * methods swap drawables on the icon fields, so they can only be called after onCreateView has
 * run.
 */
package com.pelreto.extempore.video.filter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelreto.extempore.R;
import com.pelreto.extempore.profile.model.PlanDetails;
import com.pelreto.extempore.utility.ExtemporeApplication;

public class FilterFooterFragment extends androidx.fragment.app.Fragment {

    /**
     * Set in onAttach and null after onDetach. Anything that reads it must expect null outside
     * that window.
     */
    OnFilterFooterListener listener;
    private ImageView filterIcon;
    private ImageView musicIcon;
    private ImageView descriptionIcon;
    private ImageView logoIcon;
    private ImageView orientationIcon;
    private TextView saveText;

    public FilterFooterFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_filter_footer, container, false);

        bindViews(view);


        return view;
    }

    private void bindViews(View view){

        // Any failure here, such as a null account or plan, is printed and swallowed. The icons
        // that follow are then left without click listeners, while onCreateView still returns the
        // view.
        try {
            orientationIcon = view.findViewById(R.id.videoOrientation);
            descriptionIcon = view.findViewById(R.id.videoDescription);
            filterIcon = view.findViewById(R.id.videoFiltered);
            musicIcon = view.findViewById(R.id.videoMusic);
            logoIcon = view.findViewById(R.id.videoLogo);
            saveText = view.findViewById(R.id.saveData);

            // Plan flags are read once, when the view is built. A later plan change does not hide
            // or reveal icons until the view is recreated.
            PlanDetails planDetails = ExtemporeApplication.getInstance().getAccountInfo().getPlanDetails();

            if(!planDetails.getOrientation()){
                orientationIcon.setVisibility(View.GONE);
            }

            if(!planDetails.getLowerThird()){
                descriptionIcon.setVisibility(View.GONE);
            }

            if(!planDetails.getLogo()){
                logoIcon.setVisibility(View.GONE);
            }

            // Hidden whatever the plan says, yet it still gets its click listener below.
            filterIcon.setVisibility(View.GONE);

            if(!planDetails.getMusicAddable()){
                musicIcon.setVisibility(View.GONE);
            }

            // The listener classes follow footer position: orientation 0, description 1, filter 2,
            // music 3, logo 4, save 5.
            orientationIcon.setOnClickListener(new FooterTab0ClickListener(this));
            descriptionIcon.setOnClickListener(new FooterTab1ClickListener(this));
            filterIcon.setOnClickListener(new FooterTab2ClickListener(this));
            musicIcon.setOnClickListener(new FooterTab3ClickListener(this));
            logoIcon.setOnClickListener(new FooterTab4ClickListener(this));
            saveText.setOnClickListener(new FooterTab5ClickListener(this));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Ties the fragment to a host that implements OnFilterFooterListener. Any other host fails
        // at once on attach with a RuntimeException.
        if (context instanceof OnFilterFooterListener) {
            listener = (OnFilterFooterListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnMusicListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;

    }

    /**
     * Sets the drawables of the five icons. Like the highlight methods, it needs bindViews to have
     * run, or the fields are null.
     */
    public void setAllIconsDisabled(){
        orientationIcon.setImageResource(R.drawable.chevron_right_disabled);
        descriptionIcon.setImageResource(R.drawable.video_size_disabled);
        filterIcon.setImageResource(R.drawable.filter_disabled);
        musicIcon.setImageResource(R.drawable.ic_queue_music);
        logoIcon.setImageResource(R.drawable.logo_disabled);
    }

    /**
     * Each highlight method sets all five icons, so one call fully replaces the previous
     * highlight. None of them highlights music.
     */
    public void highlightFilter(){
        orientationIcon.setImageResource(R.drawable.chevron_right_disabled);
        descriptionIcon.setImageResource(R.drawable.video_size_disabled);
        filterIcon.setImageResource(R.drawable.filter);
        musicIcon.setImageResource(R.drawable.ic_queue_music_disabled);
        logoIcon.setImageResource(R.drawable.logo_disabled);
    }

    public void highlightDescription(){
        orientationIcon.setImageResource(R.drawable.chevron_right_disabled);
        descriptionIcon.setImageResource(R.drawable.video_size);
        filterIcon.setImageResource(R.drawable.filter_disabled);
        musicIcon.setImageResource(R.drawable.ic_queue_music_disabled);
        logoIcon.setImageResource(R.drawable.logo_disabled);
    }

    public void highlightLogo(){
        orientationIcon.setImageResource(R.drawable.chevron_right_disabled);
        descriptionIcon.setImageResource(R.drawable.video_size_disabled);
        filterIcon.setImageResource(R.drawable.filter_disabled);
        musicIcon.setImageResource(R.drawable.ic_queue_music_disabled);
        logoIcon.setImageResource(R.drawable.logo);
    }

    /**
     * Orientation has its own highlight drawable rather than the chevron it shows when inactive.
     */
    public void highlightOrientation(){
        orientationIcon.setImageResource(R.drawable.orientation_highlight);
        descriptionIcon.setImageResource(R.drawable.video_size_disabled);
        filterIcon.setImageResource(R.drawable.filter_disabled);
        musicIcon.setImageResource(R.drawable.ic_queue_music_disabled);
        logoIcon.setImageResource(R.drawable.logo_disabled);
    }


    /**
     * Implemented by the host activity; selected is the index of the chosen footer item.
     */
    public interface OnFilterFooterListener {
        void onFooterItemSelected(int selected);
    }
}
