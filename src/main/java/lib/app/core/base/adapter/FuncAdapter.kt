package lib.app.core.base.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lfueneo.ghen.R

/**
 * Rows of the about page: one image per row, the item being its mipmap id.
 */
class FuncAdapter(list: ArrayList<Int>) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_func, list) {
    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.iv_func, item)
    }
}
