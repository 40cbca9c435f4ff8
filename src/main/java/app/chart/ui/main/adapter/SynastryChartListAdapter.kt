/*
 * Binds one paged row per pair of cases, filling a left block and a right block with name,
 * bracketed sex text, and solar and lunar dates. Unlike the other adapters here, it never sets or
 * reads baseCheckPosition, so its rows show no check state.
 */
package app.chart.ui.main.adapter

import app.util.GameTipsHelper
import adapter.BaseCheckableAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.entity.SynastryChartListModel
import com.chad.library.adapter.base.module.LoadMoreModule

/**
 * 排盘列表适配器
 */
class SynastryChartListAdapter : BaseCheckableAdapter<SynastryChartListModel, BaseViewHolder>
                                (R.layout.item_synastry_chart_list), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: SynastryChartListModel) {
        holder.setText(R.id.tvCaseName, item.userCaseNameLeft)
        // The sex code is turned into text by GameTipsHelper and then wrapped in parentheses.
        holder.setText(R.id.tvSex, "(" + GameTipsHelper.getSexText(item.sexLeft) + ")")
        holder.setText(R.id.tvDateTime, "公历:" + item.solarTimeLeft)
        holder.setText(R.id.tvLunarDateTime, "农历:" + item.lunarDateLeftFormat)

        // Fills the same four fields as above from the Right properties, into views whose ids end
        // in 2.
        holder.setText(R.id.tvCaseName2, item.userCaseNameRight)
        holder.setText(R.id.tvSex2, "(" + GameTipsHelper.getSexText(item.sexRight) + ")")
        holder.setText(R.id.tvDateTime2, "公历:" + item.solarTimeRight)
        holder.setText(R.id.tvLunarDateTime2, "农历:" + item.lunarDateRightFormat)
    }

}
