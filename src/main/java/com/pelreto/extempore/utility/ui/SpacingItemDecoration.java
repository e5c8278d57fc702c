package com.pelreto.extempore.utility.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets top spacing; right spacing only at even adapter positions,
        // and left and bottom stay 0.
        outRect.top = spacing;
        outRect.right = parent.getChildAdapterPosition(view) % 2 == 0 ? spacing : 0;
    }
}
