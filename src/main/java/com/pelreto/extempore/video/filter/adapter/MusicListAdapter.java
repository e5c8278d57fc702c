/*
 * Lists audio tracks by bare file name and marks enabled tracks with an icon. Taps go through
 * MusicItemClickListener to the ItemSelectListener with the row position. refresh rebinds every
 * row after the owner changes the list or its flags.
 */
package com.pelreto.extempore.video.filter.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelreto.extempore.R;
import com.pelreto.extempore.video.filter.model.AudioTrack;

import java.util.ArrayList;

public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.MusicViewHolder> {
    /**
     * Package-visible for MusicItemClickListener; when null, taps do nothing.
     */
    ItemSelectListener listener = null;
    /**
     * Held by reference, so refresh shows changes the owner makes to this list.
     */
    private ArrayList<AudioTrack> items;

    public MusicListAdapter(Activity activity, ArrayList<AudioTrack> items, ItemSelectListener listener) {
        this.listener = listener;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_list_item, parent, false);
        return new MusicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MusicViewHolder holder, int position) {
        AudioTrack audioTrack = items.get(position);

        // set selected icon
        holder.selectedIcon.setVisibility(audioTrack.getEnabled() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new MusicItemClickListener(this, position));

        // The label is treated as a path: the last slash segment is cut at its first dot, so
        // /sdcard/Music/song.mp3 shows song and my.song.mp3 shows my, while a name with no dot is
        // shown whole.
        String[] split = audioTrack.getLabel().split("/");
        String fileName = split[split.length - 1].split("\\.")[0];

        holder.fileNameView.setText(fileName);
    }

    /**
     * Rebinds all rows, since the adapter is not told which entries changed.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public interface ItemSelectListener {
        public void onItemSelected(int position);
    }

    public class MusicViewHolder extends RecyclerView.ViewHolder {
        public final ImageView selectedIcon;
        public final TextView fileNameView;

        public MusicViewHolder(View view) {
            super(view);
            selectedIcon = view.findViewById(R.id.selected);
            fileNameView = view.findViewById(R.id.fileName);
        }
    }
}
