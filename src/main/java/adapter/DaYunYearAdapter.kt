/*
 * Binds each 大运 step as its start year over stem and branch, shading the step at the check
 * position that BaseCheckableAdapter keeps.
 */
package adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvatra.ljgiu.lw.entity.DaYunYearMapModel
import com.lfueneo.ghen.R

/**
 * 大运：起运年与干支，选中的一步大运底色加深。
 */
class DaYunYearAdapter : BaseCheckableAdapter<DaYunYearMapModel, BaseViewHolder>(R.layout.item_da_yun_year) {
    override fun convert(holder: BaseViewHolder, item: DaYunYearMapModel) {
        holder.setText(R.id.tvYear, item.daYunYear).setText(R.id.tvGanZhi, item.yunTianGan + "\n" + item.yunDiZhi)
        // Both colours are set on every bind, so a recycled row never keeps the shade of the step
        // it showed before.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context,
            if (holder.layoutPosition == baseCheckPosition) R.color.gray_DDD else R.color.white))
    }
}
