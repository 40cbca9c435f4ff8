/*
 * Binds each 大运 step to a column: start year over age, then the joined stem and branch.
 */
package com.ixvatra.ljgiu.lw.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvatra.ljgiu.lw.entity.SCDaYunYearMapModel
import com.lfueneo.ghen.R

/** 合盘一方的大运，一列一步：起运年与岁数，大运干支。 */
class DaYunAdapter : BaseQuickAdapter<SCDaYunYearMapModel, BaseViewHolder>(R.layout.item_da_yun_year) {
    override fun convert(holder: BaseViewHolder, item: SCDaYunYearMapModel) {
        // The newline puts the age under the year, e.g. 2010 and 8 show as 2010 over 8岁.
        holder.setText(R.id.tvYear, item.daYunYear + "\n" + item.yunSui + "岁")
            .setText(R.id.tvGanZhi, item.yunTianGan + item.yunDiZhi)
    }
}
