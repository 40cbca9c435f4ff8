package com.ixvatra.ljgiu.lw.entity

/** Answer of api/baZi/getAuspiciousDay: the almanac of one day. */
class LuckyDayResp {
    var code: Int = 0
    var msg = ""
    var obj = LuckyDayModel()
}
