package app.core.base.common.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvatra.ljgiu.lw.entity.LuckyDayModel
import com.lfueneo.ghen.R

/** Rows of the lucky days of a category: the date and weekday, the lunar date, days from the chosen date, 宜 and 忌. */
class LuckyDayAdapter : BaseQuickAdapter<LuckyDayModel, BaseViewHolder>(R.layout.item_lucky_day) {
    override fun convert(holder: BaseViewHolder, item: LuckyDayModel) {
        holder.setText(R.id.tvDate, "${item.year}年${item.month}月${item.day}日  ${item.weekDesc}")
            .setText(R.id.tvLunar, "农历：${item.lunarCalendarDay}")
            .setText(R.id.tvDistance, if (item.distanceDay == 0) "今天" else "${item.distanceDay}天后")
            .setText(R.id.tvSuitable, "宜：${item.suitable}")
            .setText(R.id.tvAvoid, "忌：${item.avoid}")
    }
}
