/*
 * Wraps a ReportDetailModel in obj, next to a numeric code and a msg.
 */
package com.ixvatra.ljgiu.lw.entity

/**
 * 功 能:排盘报告
 */
class ReportDetailResp {
    var code = 0
    var msg = ""
    var obj = ReportDetailModel()
}
