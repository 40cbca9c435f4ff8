package com.common.base.base.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lfueneo.ghen.R

/** The pillar cells of SiZhuPopupWindow's grid, one text each. */
class SiZhuInfoAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_si_zhu_info_cell) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvCell, item)
    }
}
