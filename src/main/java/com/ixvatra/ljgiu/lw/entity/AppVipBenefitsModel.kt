package com.ixvatra.ljgiu.lw.entity

/** One membership benefit of api/getAppVipBenefits: its name, text and picture. */
class AppVipBenefitsModel {
    var functionName: String = ""
    var details: String = ""
    var functionImg: String = ""
}
