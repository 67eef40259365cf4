package com.txf.ui_mvplibrary.ui.adapter.item_decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A gap between the rows of a linear list (orientation as in RecyclerView: 1 vertical, 0 horizontal);
 * includeEdge also puts it before the first and after the last row.
 */
public class ItemDecorationLinear extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int spacing;
    private final boolean includeEdge;

    public ItemDecorationLinear(int orientation, int spacing, boolean includeEdge) {
        this.orientation = orientation;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int before = includeEdge && position == 0 ? spacing : 0;
        int after = includeEdge || position < state.getItemCount() - 1 ? spacing : 0;
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }
}
