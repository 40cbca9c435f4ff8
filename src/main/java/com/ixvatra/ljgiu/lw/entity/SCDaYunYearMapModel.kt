package com.ixvatra.ljgiu.lw.entity

/**
 * @功能:我的命格大运年
 */
class SCDaYunYearMapModel {
    //大运天干
    var yunTianGan = ""

    //大运年
    var daYunYear = ""

    //岁
    var yunSui = ""

    //大运地支
    var yunDiZhi = ""
}
