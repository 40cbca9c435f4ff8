package base.app.core.common.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lfueneo.ghen.R

/** The 五运 rows of the 五运六气 screen, one text each. */
class WuYunAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_wu_yun) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvWuYun, item)
    }
}
