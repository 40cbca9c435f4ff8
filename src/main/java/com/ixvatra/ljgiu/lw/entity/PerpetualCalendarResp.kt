/*
 * Code, message and one calendar day, preset to an empty model.
 */
package com.ixvatra.ljgiu.lw.entity

/** 万年历某日的答复 (api/baZi/getPerpetualCalendarByToday) */
class PerpetualCalendarResp {
    var code = 0
    var msg = ""
    var obj = PerpetualCalendarModel()
}
