/*
 * Shows a row of images, where each item is itself the drawable resource id set on btn_img.
 */
package com.ixvatra.ljgiu.lw.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lfueneo.ghen.R

/** 一行图片（罗盘、分割线样式），每项为图片资源 */
class CompassAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_compass_image) {
    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.btn_img, item)
    }
}
