/*
 * Holds a user case's sex, userCaseId, userCaseName, solarTime and nongLiDate. Each starts at zero
 * or empty.
 */
package com.ixvatra.ljgiu.lw.entity

class SCBasicInfoModel {
    var sex: Int = 0
    var userCaseId: Long = 0
    var userCaseName: String = ""
    var solarTime: String = ""
    var nongLiDate: String = ""
}
