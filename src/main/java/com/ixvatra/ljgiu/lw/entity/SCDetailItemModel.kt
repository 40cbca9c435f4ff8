/*
 * Plain holder of five text fields, title through paraphrase, each empty by default.
 */
package com.ixvatra.ljgiu.lw.entity

/**
 * @功能:我的详情
 */
class SCDetailItemModel {
    var title = ""
    var case1 = ""
    var case2 = ""
    var jieXi = ""
    var paraphrase = ""
}
