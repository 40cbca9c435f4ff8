package com.ixvatra.ljgiu.lw.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.entity.MineModel

/**
 * Rows of the 我的 and 学堂 pages: left icon, title, grey description, and a right icon unless
 * imageResRight is -1.
 */
class MineAdapter : BaseQuickAdapter<MineModel, BaseViewHolder>(R.layout.item_mine) {
    override fun convert(holder: BaseViewHolder, item: MineModel) {
        holder.setImageResource(R.id.iv_left, item.imageResLeft)
            .setText(R.id.tv_title, item.title)
            .setText(R.id.tv_desc, item.desc)
            .setGone(R.id.iv_right, item.imageResRight == -1)
        if (item.imageResRight != -1) holder.setImageResource(R.id.iv_right, item.imageResRight)
    }
}
