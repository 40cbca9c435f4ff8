/*
 * Wraps a PersonalCalenderBasicModel in obj, next to a numeric code and a msg.
 */
package com.ixvatra.ljgiu.lw.entity

/**
 * 功 能:个人八字返回
 */
class PersonalCalenderBasicResp {
    var code = 0
    var msg = ""
    var obj = PersonalCalenderBasicModel()
}
