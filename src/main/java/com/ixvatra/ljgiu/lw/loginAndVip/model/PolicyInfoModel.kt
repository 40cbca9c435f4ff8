package com.ixvatra.ljgiu.lw.loginAndVip.model

/** The answer of api/getPolicyInfo and api/getPrivateSdkInfo: obj.pageUrl is relative to the base URL. */
class PolicyInfoModel {
    var code: Int = 0
    var msg: String? = null
    var obj: PolicyInfo = PolicyInfo()

    class PolicyInfo {
        var pageUrl: String = ""
    }
}
