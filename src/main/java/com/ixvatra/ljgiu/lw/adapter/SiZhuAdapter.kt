/*
 * Binds comparison rows. The base class can show a 释义 link, and the three subclasses turn it off.
 */
package com.ixvatra.ljgiu.lw.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvatra.ljgiu.lw.entity.SCDetailItemModel
import com.lfueneo.ghen.R

/**
 * 合盘对照表的一行：项目、左方、右方、解析；有释义的行在 tvValue5 显示“释义”，供点开。
 */
open class SiZhuAdapter(private val paraphraseLink: Boolean = true) :
    BaseQuickAdapter<SCDetailItemModel, BaseViewHolder>(R.layout.item_sc_detail) {
    override fun convert(holder: BaseViewHolder, item: SCDetailItemModel) {
        holder.setText(R.id.tvValue1, item.title).setText(R.id.tvValue2, item.case1).setText(R.id.tvValue3, item.case2)
            .setText(R.id.tvValue4, item.jieXi)
            .setText(R.id.tvValue5, if (paraphraseLink && item.paraphrase.isNotEmpty()) "释义" else "")
    }
}

/** 五行对照（个数与能量）。 */
class WuXingAdapter : SiZhuAdapter(false)

/** 神煞对照。 */
class ShenShaAdapter : SiZhuAdapter(false)

/** 纳音对照。 */
class NaYinAdapter : SiZhuAdapter(false)
