/*
 * Wraps a ReportDetailNewModel in obj, next to code and msg.
 */
package com.ixvatra.ljgiu.lw.entity

class ReportDetailNewResp {
    var code = 0
    var msg = ""
    var obj = ReportDetailNewModel()
}
