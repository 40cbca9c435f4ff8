package com.ixvatra.ljgiu.lw.entity

import com.chad.library.adapter.base.entity.node.BaseNode

/** A 选吉日 category: its title, icon and the matters under it. */
class CheckLuckyDayTypeModel(val children: MutableList<CheckLuckyDayChildModel>, val title: String, val iconRes: Int) : BaseNode() {
    override val childNode: MutableList<BaseNode> = children.toMutableList()
}
