package com.melrono.others.utils

import com.txf.ui_mvplibrary.ui.adapter.item_decoration.ItemDecorationGrid

/**
 * Equal spacing (px) between the cells of a grid of spanCount columns; includeEdge adds it at the
 * outer edges too.
 */
class GridSpacingItemDecoration(spanCount: Int, spacing: Int, includeEdge: Boolean) :
    ItemDecorationGrid(spanCount, spacing, includeEdge)
