/*
 * Binds CommonModel items to rows of item_time_sel and colours each title by its isSelect flag.
 */
package app.ui.report.layout.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvatra.ljgiu.lw.entity.CommonModel
import com.lfueneo.ghen.R

/** Rows of TimeSelPopupWindow: the selected row in the main colour. */
class TimeSelAdapter : BaseQuickAdapter<CommonModel, BaseViewHolder>(R.layout.item_time_sel) {
    override fun convert(holder: BaseViewHolder, item: CommonModel) {
        // Both branches set a colour, so a recycled row never keeps the previous item's colour,
        // and a changed isSelect shows once the row is rebound.
        holder.setText(R.id.tvTitle, item.title)
            .setTextColor(R.id.tvTitle, ContextCompat.getColor(context, if (item.isSelect) R.color.colorPrimary else R.color.black))
    }
}
