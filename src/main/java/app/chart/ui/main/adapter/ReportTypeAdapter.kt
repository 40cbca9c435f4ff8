/*
 * Binds report-type titles in a single-choice list where position 0 is preselected by the init
 * block. The row at baseCheckPosition gets a selected title on a tinted background, and every
 * other row gets a white one.
 */
package app.chart.ui.main.adapter

import android.widget.TextView
import adapter.BaseCheckableAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.entity.CommonModel
import androidx.core.content.ContextCompat

class ReportTypeAdapter() :
    BaseCheckableAdapter<CommonModel, BaseViewHolder>(R.layout.item_report_type_list) {

    init {
        baseCheckPosition = 0
    }

    override fun convert(holder: BaseViewHolder, item: CommonModel) {
        val title=holder.getView<TextView>(R.id.tvTitle)
        title.text = item.title

        // The position is compared only at bind time, so a new baseCheckPosition shows only after
        // both the old and the new rows are rebound.
        if (baseCheckPosition == holder.bindingAdapterPosition) {
            title.isSelected =true
            title.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_FBF8F3
                )
            )
        } else {
            title.isSelected =false
            title.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )
        }
    }
}
