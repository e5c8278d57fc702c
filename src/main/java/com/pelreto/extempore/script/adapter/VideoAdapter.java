/*
 * Shows a RecyclerView of video takes from a shared list, each row in one of three states:
 * processing with a progress bar, a finished video with thumbnail, duration and date, or an empty
 * slot for a new take. A tap on any row goes to the hosting activity's onOpenVideo. A long press
 * on a finished video opens a delete confirmation, and accepting it removes the entry from this
 * list, refreshes the rows and calls onDeleteVideo. The activity gets these calls only if it
 * implements OnVideoActionListener.
 */
package com.pelreto.extempore.script.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelreto.extempore.R;
import com.pelreto.extempore.script.model.VideoFile;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    /**
     * Replaced by the constructor's list, which is shared rather than copied. RemoveVideoListener
     * removes entries from it directly.
     */
    ArrayList<VideoFile> videos = new ArrayList<>();
    /**
     * Holds the activity passed to the constructor, which VideoLongClickListener uses as the
     * context for its confirm dialog.
     */
    Context context;

    public interface OnVideoActionListener {
        void onOpenVideo(VideoFile video);
        void onDeleteVideo(VideoFile video);
    }

    /**
     * Null when the activity does not implement the interface, and VideoClickListener then ignores
     * taps.
     */
    OnVideoActionListener listener = null;

    public VideoAdapter(Activity activity, ArrayList<VideoFile> list) {
        if (activity instanceof OnVideoActionListener) {
            listener = (OnVideoActionListener) activity;
        }
        this.context = activity;
        this.videos = list;
    }


    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, int position) {
        try {
            final VideoFile video = videos.get(position);
            // There are three states, checked in order: processing wins even when a file name is
            // set, then a finished file, and otherwise a blank new-take slot. Each branch sets the
            // containers itself because a reused holder keeps the last row's visibility. A reused
            // holder's long-press listener is dropped, and only a finished file sets its own.
            holder.itemView.setOnLongClickListener(null);
            if (video.isProcessing()) {
                holder.processingSnapshotView.setImageBitmap(video.getImageThumb());
                holder.videoContainer.setVisibility(View.GONE);
                holder.newTakeContainer.setVisibility(View.GONE);
                holder.processContainer.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(video.getProgress());
                // The label is "Processing " followed by the status, which defaults to an empty
                // string, so an unset status shows just "Processing ".
                holder.progressTextView.setText("Processing " + video.getStatus());
            } else if (video.getFileName() != null) {
                holder.videoContainer.setVisibility(View.VISIBLE);
                holder.newTakeContainer.setVisibility(View.GONE);
                holder.processContainer.setVisibility(View.GONE);
                holder.timeView.setText(video.getDuration());
                holder.snapshotView.setImageBitmap(video.getImageThumb());
                holder.dateView.setText(video.getDate());
                // The position is captured at bind time, and RemoveVideoListener later removes the
                // entry at that index from the shared list.
                holder.itemView.setOnLongClickListener(new VideoLongClickListener(this, position, video));
            } else {
                holder.videoContainer.setVisibility(View.GONE);
                holder.processContainer.setVisibility(View.GONE);
                holder.newTakeContainer.setVisibility(View.VISIBLE);
            }

            // Every state gets a click listener, so a tap on a processing row or a new-take slot
            // also reaches onOpenVideo with that entry.
            holder.itemView.setOnClickListener(new VideoClickListener(this, video));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_item, parent, false);
        return new VideoViewHolder(view);
    }

    /**
     * Holds the views for all three states: processingSnapshotView is the thumbnail in the
     * processing container and snapshotView the one in the video container, so each state shows
     * its own image.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public final ImageView snapshotView;
        public final ImageView processingSnapshotView;
        public final TextView timeView;
        public final TextView dateView;
        public final TextView progressTextView;
        public final RelativeLayout newTakeContainer;
        public final ProgressBar progressBar;
        public final RelativeLayout processContainer;
        public final RelativeLayout videoContainer;

        public VideoViewHolder(View view) {
            super(view);
            snapshotView = view.findViewById(R.id.videoSnapshot);
            processingSnapshotView = view.findViewById(R.id.videoSnapshot2);
            timeView = view.findViewById(R.id.videoTime);
            dateView = view.findViewById(R.id.videoDate);
            progressTextView = view.findViewById(R.id.progressText);

            newTakeContainer = view.findViewById(R.id.newTakeContainer);
            progressBar = view.findViewById(R.id.circularProgressbar);
            processContainer = view.findViewById(R.id.processContainer);
            videoContainer = view.findViewById(R.id.videoContainer);
        }
    }
}
