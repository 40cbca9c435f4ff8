/*
 * Binds each pillar to one column of the personal-calendar table, and every column's 藏干 cell takes
 * the same shared line count so the rows line up.
 */
package com.ixvatra.ljgiu.lw.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.entity.BaZiListOnSiZhuModel

/**
 * 个人历的柱表，一列一柱（先是标题列）：日期、天干、主星、地支、藏干、纳音、旬；流日、流时两列有加减按钮。
 * 藏干行按 setGanValue 给的最多藏干数取行数，各列对齐。
 */
class BaZiListAdapter : BaseQuickAdapter<BaZiListOnSiZhuModel, BaseViewHolder>(R.layout.item_ba_zi_list) {
    /**
     * The line count for every column's 藏干 cell; never below 1.
     */
    private var ganValue = 1

    /**
     * Values below 1, such as 0, become 1.
     */
    fun setGanValue(value: Int) {
        ganValue = value.coerceAtLeast(1)
    }

    override fun convert(holder: BaseViewHolder, item: BaZiListOnSiZhuModel) {
        // Only columns titled exactly 流日 or 流时 show the add and subtract buttons.
        val stepper = item.title == "流日" || item.title == "流时"
        holder.setText(R.id.tvItemTitle, item.title)
            .setText(R.id.tvItemLunarDate, if (item.isTitle) "" else item.itemLunarDate)
            .setText(R.id.tvItemTianGan, item.tianGan)
            .setText(R.id.tvItemZhuXin, item.zhuXin)
            .setText(R.id.tvItemDiZhi, item.diZhi)
            .setText(R.id.tvItemZangGan, item.zangGan)
            .setText(R.id.tvItemNaYin, item.naYin)
            .setText(R.id.tvItemXun, item.xun)
            .setVisible(R.id.tvItemAdd, stepper)
            .setVisible(R.id.tvItemSub, stepper)
        // This is applied on each bind, so a new value reaches columns already shown only when
        // they are bound again.
        holder.getView<TextView>(R.id.tvItemZangGan).setLines(ganValue)
    }
}
