package app.chart.ui.main.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.entity.LiuNianChildModel
import compat.core.content.ColorResolver

class LiuNianChildAdapter() :
    BaseCheckableAdapter<LiuNianChildModel, BaseViewHolder>(R.layout.item_liu_nian3) {

    init {
        baseCheckPosition = -1
    }

    override fun convert(holder: BaseViewHolder, item: LiuNianChildModel) {
        // The highlight follows the item's own isSelect flag, not baseCheckPosition.
        if (item.isSelect) {
            holder.setBackgroundColor(
                R.id.viewItemBg,
                ColorResolver.getColor(
                    context,
                    R.color.gray_DDD
                )
            )
        } else {
            holder.setBackgroundColor(
                R.id.viewItemBg,
                ColorResolver.getColor(
                    context,
                    R.color.white
                )
            )
        }
        holder.setText(R.id.tvYearValue, item.yearValue)
    }
}
