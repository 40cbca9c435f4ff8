/*
 * Mutable report record with a numeric id, year, month, day, hour and sex as strings, and the
 * report text.
 */
package com.ixvatra.ljgiu.lw.entity

/**
 * 排盘报告的数据model
 *
 */
class PaiPanReportModel {
    var id = 0L
    var year: String = ""
    var month: String = ""
    var day: String = ""
    var hour: String = ""
    var sex: String = ""
    var report: String = ""
}
