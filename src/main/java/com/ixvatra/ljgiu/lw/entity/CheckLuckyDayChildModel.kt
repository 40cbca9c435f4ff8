package com.ixvatra.ljgiu.lw.entity

import com.chad.library.adapter.base.entity.node.BaseNode

/** A matter of a 选吉日 category, e.g. 嫁娶 under 婚嫁. */
class CheckLuckyDayChildModel(val itemType: String, val childType: String) : BaseNode() {
    override val childNode: MutableList<BaseNode>? get() = null
}
