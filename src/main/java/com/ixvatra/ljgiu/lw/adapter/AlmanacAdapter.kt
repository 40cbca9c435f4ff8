/*
 * Binds each almanac item to a grid cell: its title and value, with the value green when isJi and
 * red otherwise.
 */
package com.ixvatra.ljgiu.lw.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.entity.ChineseAlmanacFiveListModel

/** 个人历的黄历格子：名称与值，吉者绿色、凶者红色；点开看说明 */
class AlmanacAdapter : BaseQuickAdapter<ChineseAlmanacFiveListModel, BaseViewHolder>(R.layout.item_almanac) {
    /**
     * The colour is set on every bind, so a recycled cell never keeps the previous item's colour.
     */
    override fun convert(holder: BaseViewHolder, item: ChineseAlmanacFiveListModel) {
        holder.setText(R.id.tvTitle, item.title)
            .setText(R.id.tvValue, item.value)
            .setTextColor(R.id.tvValue, ContextCompat.getColor(context, if (item.isJi) R.color.green_39945B else R.color.red_CE3E3D))
    }
}
