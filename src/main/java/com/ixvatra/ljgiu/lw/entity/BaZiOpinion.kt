/*
 * Holds a chart's reading: day master, yin-yang, strength, pattern, and favourable and
 * unfavourable elements, each with a note. It also keeps per-element tallies. It is Serializable,
 * so it can be passed whole.
 */
package com.ixvatra.ljgiu.lw.entity

import java.io.Serializable

class BaZiOpinion : Serializable {
    var riZhu = "" //日主
    var yinYang = "" //阴阳
    var wangSuai = "" //旺衰
    var noteWangSuai = ""
    var geJu = "" //格局
    var noteGeJu = ""
    var xi = "" //喜用神
    var noteXi = ""
    var ji = "" //忌用神
    var noteJi = ""
    /**
     * Party counts are kept as strings that start at "0", unlike the Int tallies below.
     */
    var accomplice = "0" //同党
    var differentAccomplice = "0" //异党

    /**
     * Each prefix group holds a count, an energy, a hidden-stem count and a name.
     */
    var jingCount = 0
    var jingEnergy = 0
    var jingCangGanCount = 0
    var jingName = ""
    var muCount = 0
    var muEnergy = 0
    var muCangGanCount = 0
    var muName = ""
    var shuiCount = 0
    var shuiEnergy = 0
    var shuiCangGanCount = 0
    var shuiName = ""
    var huoCount = 0
    var huoEnergy = 0
    var huoCangGanCount = 0
    var huoName = ""
    var tuCount = 0
    var tuEnergy = 0
    var tuCangGanCount = 0
    var tuName = ""
    var cangGanTotal = 0 //藏干总数
}
