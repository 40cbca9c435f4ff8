/*
 * Holds four strings for year, month, day and hour, each empty by default.
 */
package com.ixvatra.ljgiu.lw.entity

class SiZhuGanZhiBasicInfoModel(
    var yearValue: String = "",
    var monthValue: String = "",
    var dayValue: String = "",
    var hourValue: String = ""
) {
}
