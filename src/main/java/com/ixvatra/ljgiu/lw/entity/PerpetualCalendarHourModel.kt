package com.ixvatra.ljgiu.lw.entity

/** 一个时辰：hourFive 为 "干支(起时-止时)" */
class PerpetualCalendarHourModel {
    var hourTitle = ""
    var hourGanZhi = ""
    var hourFive = ""
    var hourRange = ""
    //吉、凶
    var hourLuck = ""
    var jiStatus = 0
    var hourTianShen = ""
    var hourChong = ""
    var hourNaYin = ""
    var hourSuitable = ""
    var hourAvoid = ""
    var hourDesc = ""
}
