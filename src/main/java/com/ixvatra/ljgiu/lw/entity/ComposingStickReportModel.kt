package com.ixvatra.ljgiu.lw.entity

/** A generated analysis report; reportStatus -1 failed (refunded), 0 generating, 1 done. */
class ComposingStickReportModel {
    var id: Long = 0
    var paiPanReportName: String = ""
    var reportStatus: Int = 0
    var dateFormat: String = ""
    var sex: Int = 0
    var reportType: Int = 0
}
