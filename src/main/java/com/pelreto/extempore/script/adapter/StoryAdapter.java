/*
 * Shows the story list in a RecyclerView, one row per Script in the list given at construction.
 * Each row shows a two-digit number taken from its position, the title and the update time. A tap
 * goes through StoryClickListener to the hosting activity, but only if that activity implements
 * OnStoryClickListener.
 */
package com.pelreto.extempore.script.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelreto.extempore.R;
import com.pelreto.extempore.script.model.Script;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class StoryAdapter extends RecyclerView.Adapter<StoryAdapter.StoryViewHolder> {

    private ArrayList<Script> stories;

    /**
     * Stays null when the activity does not implement the interface, and StoryClickListener then
     * ignores taps.
     */
    OnStoryClickListener listener = null;

    public interface OnStoryClickListener {
        void onStoryClick(Script story);
    }

    /**
     * The list is kept as given rather than copied, so later changes to it appear only after the
     * adapter is notified.
     */
    public StoryAdapter(Activity activity, ArrayList<Script> stories) {
        if (activity instanceof OnStoryClickListener) {
            listener = (OnStoryClickListener) activity;
        }
        this.stories = stories;
    }


    @Override
    public int getItemCount() {
        return stories.size();
    }

    @Override
    public void onBindViewHolder(final StoryViewHolder holder, int position) {
        Script script = stories.get(position);
        // Numbering is one-based and zero-padded to at least two digits: position 0 shows "01",
        // position 11 shows "12", and position 99 shows "100".
        holder.scriptIdView.setText(String.format("%02d", (position + 1)));
        holder.scriptHeadingView.setText(script.getScriptTitle());

        // A fresh listener is set on each bind, so a recycled row reports the story it now shows
        // and not an earlier one.
        holder.itemView.setOnClickListener(new StoryClickListener(this, script));

        try {
            // Parsing and formatting use the same 24-hour pattern. A null or unparseable date
            // throws, and the row then shows no date.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date mDate = sdf.parse(script.getUpdatedAt());
            SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formattedDate = targetFormat.format(mDate);
            holder.scriptDateView.setText(formattedDate);
        } catch (Exception ex) {
            ex.printStackTrace();
            holder.scriptDateView.setText("");
        }
    }

    @Override
    public StoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.story_list_item, parent, false);
        return new StoryViewHolder(view);
    }

    public class StoryViewHolder extends RecyclerView.ViewHolder {
        public final TextView scriptIdView;
        public final TextView scriptHeadingView;
        public final TextView scriptDateView;

        public StoryViewHolder(View view) {
            super(view);
            scriptIdView = view.findViewById(R.id.scriptId);
            scriptHeadingView = view.findViewById(R.id.scriptHeading);
            scriptDateView = view.findViewById(R.id.scriptDate);
        }
    }
}
