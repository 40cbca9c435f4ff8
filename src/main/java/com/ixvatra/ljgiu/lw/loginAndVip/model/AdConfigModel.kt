package com.ixvatra.ljgiu.lw.loginAndVip.model

/** A plain answer (code and msg) such as that of api/delAccount. */
class AdConfigModel {
    var code: Int = 0
    var msg: String? = null
}
