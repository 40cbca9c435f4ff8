/*
 * Code, message and the day's hour entries, with the list starting empty.
 */
package com.ixvatra.ljgiu.lw.entity

/** 某日十二时辰的答复 (api/baZi/getPerpetualCalendarHourList) */
class PerpetualCalendarHourResp {
    var code = 0
    var msg = ""
    var obj = ArrayList<PerpetualCalendarHourModel>()
}
