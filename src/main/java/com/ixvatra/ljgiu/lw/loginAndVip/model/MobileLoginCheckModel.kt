package com.ixvatra.ljgiu.lw.loginAndVip.model

/** The answer of the one-key login's token check: data.phone is the verified number. */
class MobileLoginCheckModel {
    var code: Int = 0
    var msg: String? = null
    var data: Data = Data()

    class Data {
        var phone: String = ""
    }
}
