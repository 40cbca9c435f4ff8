package com.common.base.core.adapter

import app.util.GameTipsHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvatra.ljgiu.lw.entity.ComposingStickReportModel
import com.lfueneo.ghen.R

/** Rows of the report list: name, case date and type, and the state of the report (-1 failed, 0 generating, 1 done). */
class ReportListAdapter : BaseQuickAdapter<ComposingStickReportModel, BaseViewHolder>(R.layout.item_cs_report_list), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: ComposingStickReportModel) {
        holder.setText(R.id.tvReportName, item.paiPanReportName)
        holder.setText(R.id.tvDateTime, item.dateFormat + "  " + GameTipsHelper.getReportTypeList().getOrNull(item.reportType)?.title.orEmpty())
        holder.setText(R.id.tvReportStatus, when (item.reportStatus) {
            -1 -> "生成失败"
            0 -> "生成中"
            else -> "已生成"
        })
    }
}
