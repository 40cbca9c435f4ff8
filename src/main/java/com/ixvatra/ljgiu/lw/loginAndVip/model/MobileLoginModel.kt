package com.ixvatra.ljgiu.lw.loginAndVip.model

/** The one-key login's prefetch result: the masked number of this phone, or why there is none. */
class MobileLoginModel(var isPrefetchResult: Boolean = false, var mobile: String = "", var msg: String = "")
