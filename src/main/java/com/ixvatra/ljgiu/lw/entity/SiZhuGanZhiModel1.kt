/*
 * Holds BaZiListOnSiZhuModel entries, relation text and a stem flag; pointArr has no default and
 * must be given.
 */
package com.ixvatra.ljgiu.lw.entity

class SiZhuGanZhiModel1(
    var listOnSiZhuModel: List<BaZiListOnSiZhuModel> = ArrayList(),
    var restrictiveRelation: String = "",
    var isTianGan: Boolean = false,
    var pointArr: IntArray
) {
}
