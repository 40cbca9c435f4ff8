/*
 * Puts the year, month, day and hour values of one table row into its four columns.
 */
package adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvatra.ljgiu.lw.entity.SiZhuGanZhiBasicInfoModel
import com.lfueneo.ghen.R

/**
 * 四柱干支的一行：年、月、日、时四列（标题行、天干行、地支行）。
 */
class SiZhuInfoAdapter : BaseQuickAdapter<SiZhuGanZhiBasicInfoModel, BaseViewHolder>(R.layout.item_si_zhu_info) {
    override fun convert(holder: BaseViewHolder, item: SiZhuGanZhiBasicInfoModel) {
        // Title, stem and branch rows all bind the same way; only their values differ.
        holder.setText(R.id.tvYear, item.yearValue).setText(R.id.tvMonth, item.monthValue)
            .setText(R.id.tvDay, item.dayValue).setText(R.id.tvHour, item.hourValue)
    }
}
