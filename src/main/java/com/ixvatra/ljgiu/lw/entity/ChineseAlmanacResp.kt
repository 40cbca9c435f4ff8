/*
 * Carries the answer's code and message, with one day's almanac preset empty.
 */
package com.ixvatra.ljgiu.lw.entity

/** 个人历黄历的答复 (api/baZi/getEcliptic) */
class ChineseAlmanacResp {
    var code = 0
    var msg = ""
    var obj = ChineseAlmanacModel()
}
