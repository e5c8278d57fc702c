/*
 * Shows images whose file paths are stored as the labels of audio track entries, reusing the
 * caption row layout with its caption strip hidden. Enabled entries get a check icon, and images
 * load through Picasso. Taps go through ThumbnailClickListener to the ItemSelectListener with the
 * row position. refresh rebinds everything after the owner edits the list.
 */
package com.pelreto.extempore.video.filter.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.pelreto.extempore.R;
import com.pelreto.extempore.video.filter.model.AudioTrack;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder> {
    ItemSelectListener listener = null;
    /**
     * Held by reference, so edits the owner makes to this list show after refresh.
     */
    private ArrayList<AudioTrack> items;

    public ThumbnailAdapter(Activity activity, ArrayList<AudioTrack> items, ItemSelectListener listener) {
        this.listener = listener;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the caption item layout; only its icon, preview and caption strip views are used
        // here.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.caption_list_item, parent, false);
        return new ThumbnailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ThumbnailViewHolder holder, int position) {
        AudioTrack audioTrack = items.get(position);

        // set selected icon
        holder.selectedIcon.setVisibility(audioTrack.getEnabled() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new ThumbnailClickListener(this, position));

        // set the thumbnail
        try {
            Picasso.get()
                .load("file://" + audioTrack.getLabel())
                .into(holder.videoPreview);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The caption strip from the shared layout is hidden on every bind, so a thumbnail row
        // shows only the image and the icon.
        holder.captionLayout.setVisibility(View.GONE);
    }

    /**
     * Rebinds every row after the owner changes the items or their enabled flags.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public interface ItemSelectListener {
        public void onItemSelected(int position);
    }

    public class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        public final ImageView selectedIcon;
        public final ImageView videoPreview;
        public final LinearLayout captionLayout;

        public ThumbnailViewHolder(View view) {
            super(view);
            selectedIcon = view.findViewById(R.id.selected);
            captionLayout = view.findViewById(R.id.captionLayout);
            videoPreview = view.findViewById(R.id.videoPreview);
        }
    }
}
