package com.ixvatra.ljgiu.lw.entity

/** The answer of getBaZiOpinion / getBaZiCelebrityOpinion. */
class GeJuResp {
    var code: Int = 0
    var msg: String = ""
    var obj: GeJuModel = GeJuModel()
}
