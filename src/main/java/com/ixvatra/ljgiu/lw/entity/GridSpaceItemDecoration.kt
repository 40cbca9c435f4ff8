package com.ixvatra.ljgiu.lw.entity

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Gaps in px between the cells of a grid of [spanCount] columns: [rowSpacing] above every row but
 * the first, [columnSpacing] between columns, none at the outer edges.
 */
class GridSpaceItemDecoration(private val spanCount: Int, private val rowSpacing: Int, private val columnSpacing: Int) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        outRect.left = column * columnSpacing / spanCount
        outRect.right = columnSpacing - (column + 1) * columnSpacing / spanCount
        if (position >= spanCount) outRect.top = rowSpacing
    }
}
