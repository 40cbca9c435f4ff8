/*
 * Binds year-value rows whose grey or white background follows each item's own isSelect flag
 * rather than baseCheckPosition. Selection state therefore lives in the data list, and a row
 * changes colour only after its item is updated and the row is rebound.
 */
package app.chart.ui.main.adapter

import adapter.BaseCheckableAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.entity.LiuNianChildModel
import androidx.core.content.ContextCompat

class LiuNianChildAdapter() :
    BaseCheckableAdapter<LiuNianChildModel, BaseViewHolder>(R.layout.item_liu_nian3) {

    init {
        baseCheckPosition = -1
    }

    override fun convert(holder: BaseViewHolder, item: LiuNianChildModel) {
        // Both colours are set explicitly, so a recycled holder never keeps a previous row's grey.
        if (item.isSelect) {
            holder.setBackgroundColor(
                R.id.viewItemBg,
                ContextCompat.getColor(
                    context,
                    R.color.gray_DDD
                )
            )
        } else {
            holder.setBackgroundColor(
                R.id.viewItemBg,
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )
        }
        holder.setText(R.id.tvYearValue, item.yearValue)
    }
}
