/*
 * A year with its pillar data and 小运 stem and branch, Serializable.
 */
package com.ixvatra.ljgiu.lw.entity

import java.io.Serializable

class DaYunDataModel : Serializable {
    var year = ""
    var baZiShenShaVo = BaZiListOnSiZhuModel()
    var xiaoYunTG = "" // 小运天干
    var xiaoYunDZ = "" // 小运地支
}
