/*
 * Binds one hour's detail row: title with 干支, range, coloured luck, 值神, 冲 and 纳音 joined by two
 * spaces, and the 宜 and 忌 lines with their prefixes.
 */
package com.ixvatra.ljgiu.lw.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.entity.PerpetualCalendarHourModel

/** 时辰详解的一行：时辰与干支、时段、吉凶（吉绿凶红）、值神冲煞纳音、宜忌。 */
class HourDetailAdapter : BaseQuickAdapter<PerpetualCalendarHourModel, BaseViewHolder>(R.layout.item_hour_detail) {
    override fun convert(holder: BaseViewHolder, item: PerpetualCalendarHourModel) {
        holder.setText(R.id.tvHourTitle, "${item.hourTitle} ${item.hourGanZhi}")
            .setText(R.id.tvHourRange, item.hourRange)
            .setText(R.id.tvHourLuck, item.hourLuck)
            .setTextColor(R.id.tvHourLuck, ContextCompat.getColor(context, item.jiStatusColorRes))
            .setText(R.id.tvHourDesc, "${item.hourTianShen}  ${item.hourChong}  ${item.hourNaYin}")
            .setText(R.id.tvHourSuitable, "宜：${item.hourSuitable}")
            .setText(R.id.tvHourAvoid, "忌：${item.hourAvoid}")
    }
}
