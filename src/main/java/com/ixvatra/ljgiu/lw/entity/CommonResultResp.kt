package com.ixvatra.ljgiu.lw.entity

/** A server answer that carries only its result. */
class CommonResultResp {
    var code: Int = 0
    var msg: String = ""
}
