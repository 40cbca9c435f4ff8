/*
 * Binds compass styles to image cells; the VIP mark is hidden only when isFree() returns 1 and is
 * shown for any other value.
 */
package com.ixvatra.ljgiu.lw.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.entity.CompassModel

/** 罗盘样式一行：样式图片，会员样式角上标“VIP” */
class CompassModelAdapter : BaseQuickAdapter<CompassModel, BaseViewHolder>(R.layout.item_compass_image) {
    override fun convert(holder: BaseViewHolder, item: CompassModel) {
        holder.setImageResource(R.id.btn_img, item.img)
            .setGone(R.id.tvVipMark, item.isFree() == 1)
    }
}
