/*
 * Binds one side's pillars to columns; the two count fields fix how many lines the 主星 and 副星 cells
 * take.
 */
package com.ixvatra.ljgiu.lw.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvatra.ljgiu.lw.entity.SCSiZhuModel
import com.lfueneo.ghen.R

/**
 * 合盘一方的四柱，一列一柱：柱名、主星、天干、地支、副星。主星与副星按两方最多的行数（maxZhuXin、maxFuXing）占行，
 * 使左右两盘对齐。
 */
class SiZhuBasicAdapter : BaseQuickAdapter<SCSiZhuModel, BaseViewHolder>(R.layout.item_sc_si_zhu) {
    /**
     * The caller sets both counts to the larger of the two sides before binding; values below 1
     * are treated as 1.
     */
    var maxZhuXin = 1
    var maxFuXing = 1

    override fun convert(holder: BaseViewHolder, item: SCSiZhuModel) {
        holder.setText(R.id.tvTitle, item.title).setText(R.id.tvZhuXin, item.zhuXin).setText(R.id.tvTianGan, item.tianGan)
            .setText(R.id.tvDiZhi, item.diZhi).setText(R.id.tvFuXin, item.fuXin)
        holder.getView<TextView>(R.id.tvZhuXin).setLines(maxZhuXin.coerceAtLeast(1))
        holder.getView<TextView>(R.id.tvFuXin).setLines(maxFuXing.coerceAtLeast(1))
    }
}
