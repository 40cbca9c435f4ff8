package com.ixvatra.ljgiu.lw.entity.event

import java.io.Serializable

/** The report price config (getAppServerConfig, serverType 5), handed whole to the report pay screen. */
class ServerPriceConfigModel : Serializable {
    var normalPrice: String = ""
    var memberPrice: String = ""
}

class ServerPriceConfigResp {
    var code: Int = 0
    var msg: String = ""
    var data: ServerPriceConfigModel? = null
}
