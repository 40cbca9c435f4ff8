package adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lfueneo.ghen.R

/** Membership benefit pictures, one drawable id a row. */
class VipContentAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_vip_content) {
    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.ivContent, item)
    }
}
