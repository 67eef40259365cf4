package com.txf.ui_mvplibrary.ui.adapter.item_decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Even gaps around the cells of a staggered grid, columns taken from each cell's span index.
 */
public class ItemDecorationStaggeredGrid extends RecyclerView.ItemDecoration {
    private final int spacing;

    public ItemDecorationStaggeredGrid(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof StaggeredGridLayoutManager)
                || !(view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)) {
            outRect.set(spacing, spacing, spacing, 0);
            return;
        }
        int spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        int column = lp.isFullSpan() ? 0 : lp.getSpanIndex();
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = lp.isFullSpan() ? spacing : (column + 1) * spacing / spanCount;
        outRect.top = spacing;
    }
}
