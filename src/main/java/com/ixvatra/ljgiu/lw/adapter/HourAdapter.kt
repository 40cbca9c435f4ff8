/*
 * Binds the twelve hours and highlights at most one checked position; the item layout depends on
 * whether the list uses a grid.
 */
package com.ixvatra.ljgiu.lw.adapter

import adapter.BaseCheckableAdapter
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.entity.PerpetualCalendarHourModel

/**
 * 十二时辰：时辰名、干支与吉凶；当前时辰（checked）以主色标出，吉时绿色、凶时红色。
 * 十二列的表格里每格竖排，列表里每个时辰一行。
 */
class HourAdapter : BaseCheckableAdapter<PerpetualCalendarHourModel, BaseViewHolder>(R.layout.item_perpetual_calendar_hour) {
    init {
        // -1 matches no layout position, so nothing is highlighted until a position is checked.
        baseCheckPosition = -1
    }

    /**
     * A GridLayoutManager gets the vertical cell layout, and any other manager gets the row
     * layout; the parent is cast to RecyclerView.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder = createBaseViewHolder(parent,
        if ((parent as RecyclerView).layoutManager is GridLayoutManager) R.layout.item_perpetual_calendar_hour else R.layout.item_perpetual_calendar_hour_row)

    override fun convert(holder: BaseViewHolder, item: PerpetualCalendarHourModel) {
        // The highlight compares the holder's layout position with baseCheckPosition, so a new
        // checked position shows only once rows are bound again.
        val checked = holder.layoutPosition == baseCheckPosition
        holder.setText(R.id.tvHourTitle, item.hourTitle)
            .setText(R.id.tvHourGanZhi, item.hourGanZhi)
            .setText(R.id.tvHourLuck, item.hourLuck)
            .setTextColor(R.id.tvHourLuck, ContextCompat.getColor(context, item.jiStatusColorRes))
            .setBackgroundResource(R.id.viewHourItem, if (checked) R.color.color_DCC398 else R.color.transparent)
    }
}
