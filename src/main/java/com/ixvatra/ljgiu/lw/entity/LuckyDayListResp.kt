package com.ixvatra.ljgiu.lw.entity

/** Answer of api/baZi/getAuspiciousDayList: the days whose 宜 names the category. */
class LuckyDayListResp {
    var code: Int = 0
    var msg = ""
    var obj = ArrayList<LuckyDayModel>()
}
