package com.ixvatra.ljgiu.lw.entity

/** The answer of api/appIsRenew: isRenew 1 is a forced update. */
class AppUpdateResp {
    var code: Int = 0
    var obj: AppUpdateModel = AppUpdateModel()
}

class AppUpdateModel {
    var isRenew: Int = 0
    var apkUrl: String = ""
    var versionName: String = ""
    var renewContent: String = ""
}
