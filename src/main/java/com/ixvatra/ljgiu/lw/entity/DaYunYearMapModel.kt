/*
 * One 大运 step: stem, branch and year as text, plus its pillar data.
 */
package com.ixvatra.ljgiu.lw.entity

import java.io.Serializable

class DaYunYearMapModel : Serializable {
    //大运天干
    var yunTianGan = ""

    //大运年
    var daYunYear = ""

    //大运地支
    var yunDiZhi = ""

    var yunPaiPanData = BaZiListOnSiZhuModel()
}
