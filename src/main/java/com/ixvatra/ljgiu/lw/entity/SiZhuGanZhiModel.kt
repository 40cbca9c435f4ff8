/*
 * Holds a string list, an integer list and restrictiveRelation text, each empty by default.
 */
package com.ixvatra.ljgiu.lw.entity

class SiZhuGanZhiModel(
    var stringArr: List<String> = ArrayList(),
    var pointArr: List<Int> = ArrayList(),
    var restrictiveRelation: String = ""
) {
}
