/*
 * A report reference: id as text, a numeric type and its name, Serializable for hand-off.
 */
package com.ixvatra.ljgiu.lw.entity

import java.io.Serializable

class UserPaiPanReportModel : Serializable {
    var id = ""
    var reportType = 0
    var reportTypeValue = "" //报告类型名称
}
