/*
 * Holds a result code, a message and the list of membership benefits.
 */
package com.ixvatra.ljgiu.lw.entity

class AppVipBenefitsResp {
    var code: Int = 0
    var msg: String = ""
    var `object`: List<AppVipBenefitsModel> = arrayListOf()
}
