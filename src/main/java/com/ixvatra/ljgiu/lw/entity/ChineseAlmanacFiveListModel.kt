package com.ixvatra.ljgiu.lw.entity

/** 黄历格子的一项：名称、值、说明（点开时显示）、是否吉 */
class ChineseAlmanacFiveListModel(
    var title: String,
    var value: String,
    var valueDesc: String,
    var isJi: Boolean
)
