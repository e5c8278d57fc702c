/*
 * Shows a fixed set of caption style previews over one video frame, one row per entry in a list of
 * selection flags. Each bound row shows a check icon when its flag is true and reveals the style
 * layout that belongs to its position. Each row also gets a click listener carrying that position,
 * which CaptionClickListener forwards to the ItemSelectListener. The adapter only reads the flags
 * and keeps the caller's list by reference, so the owner changes that list and rebinds to move the
 * check mark.
 */
package com.pelreto.extempore.video.filter.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelreto.extempore.R;

import java.util.ArrayList;

public class CaptionAdapter extends RecyclerView.Adapter<CaptionAdapter.CaptionViewHolder> {
    /**
     * Package-visible so CaptionClickListener can reach it; when null, taps do nothing.
     */
    ItemSelectListener listener = null;
    /**
     * One flag per row; its size is the item count and position i reads entry i.
     */
    private ArrayList<Boolean> selected;
    /**
     * The same frame is drawn behind every style preview.
     */
    private Bitmap preview;

    public CaptionAdapter(ArrayList<Boolean> items, Bitmap preview, ItemSelectListener listener) {
        this.listener = listener;
        this.selected = items;
        this.preview = preview;
    }

    @Override
    public int getItemCount() {
        return selected.size();
    }

    @Override
    public void onBindViewHolder(CaptionViewHolder holder, int position) {
        try {
            Boolean selected = this.selected.get(position);

            // set selected icon
            holder.selectedIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
            // Holders are recycled, so all four style layouts are hidden first and only the one
            // for this position is shown; otherwise a row could keep a layout left from an earlier
            // style.
            holder.captionLayout.setVisibility(View.GONE);
            holder.lowerThirdLayout.setVisibility(View.GONE);
            holder.lowerThirdLayout2.setVisibility(View.GONE);
            holder.lowerThirdLayout3.setVisibility(View.GONE);
            // Positions 0, 1 and 2 show lower-third layouts 2, 3 and 1 in that order; positions 3
            // to 5 share the caption layout with different settings, and later positions show no
            // style layout.
            switch (position) {
                case 0:
                    holder.lowerThirdLayout2.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    holder.lowerThirdLayout3.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.lowerThirdLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    if (position == 3 || position == 4 || position == 5) {
                        holder.captionLayout.setVisibility(View.VISIBLE);
                        // Position 5 hides the sub caption, leaving only the header line.
                        if (position == 5) {
                            holder.subCaptionView.setVisibility(View.GONE);
                        } else {
                            holder.subCaptionView.setVisibility(View.VISIBLE);
                        }
                        // Position 3 gets a half-transparent black strip (alpha 80 in the ARGB
                        // string) and position 4 a solid color; position 5 gets no background call
                        // here.
                        if (position == 3) {
                            holder.captionLayout.setBackgroundColor(Color.parseColor("#80000000"));
                        } else if (position < 5) {
                            holder.captionLayout.setBackgroundColor(Color.parseColor("#5363c6"));
                        }
                    }
                    break;
            }


            holder.videoPreview.setImageBitmap(preview);

            // A fresh listener on each bind captures the position this holder now shows.
            holder.itemView.setOnClickListener(new CaptionClickListener(this, position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public CaptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.caption_list_item, parent, false);
        return new CaptionViewHolder(view);
    }

    /**
     * Implemented by the owner to learn which style row was tapped.
     */
    public interface ItemSelectListener {
        public void onItemSelected(int position);
    }

    /**
     * Looks up the row's views once per inflated layout so binding does not search the view tree
     * again.
     */
    public class CaptionViewHolder extends RecyclerView.ViewHolder {
        public final ImageView selectedIcon;
        public final ImageView videoPreview;
        public final TextView headerCaptionView;
        public final TextView subCaptionView;


        public final LinearLayout captionLayout;
        public final LinearLayout lowerThirdLayout;
        public final LinearLayout lowerThirdLayout2;
        public final LinearLayout lowerThirdLayout3;

        public CaptionViewHolder(View view) {
            super(view);
            selectedIcon = view.findViewById(R.id.selected);
            videoPreview = view.findViewById(R.id.videoPreview);
            subCaptionView = view.findViewById(R.id.subCaption);
            headerCaptionView = view.findViewById(R.id.headerCaption);

            lowerThirdLayout = view.findViewById(R.id.lowerThirdLayout);
            lowerThirdLayout2 = view.findViewById(R.id.lowerThirdLayout2);
            lowerThirdLayout3 = view.findViewById(R.id.lowerThirdLayout3);
            captionLayout = view.findViewById(R.id.captionLayout);
        }
    }
}
