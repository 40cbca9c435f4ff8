package com.ixvatra.ljgiu.lw.entity

/**
 * 合盘详情：左右两人的基本信息、四柱、大运，对照列表（基本、四柱、五行、神煞、纳音）和两人间的神煞关联。
 */
class SynastryChartDetailModel {
    var contentLeftMap = SCBasicInfoModel()
    var contentRightMap = SCBasicInfoModel()
    var siZhuLeft: List<SCSiZhuModel> = arrayListOf()
    var siZhuRight: List<SCSiZhuModel> = arrayListOf()
    var daYunYearMapLeft: List<SCDaYunYearMapModel> = arrayListOf()
    var daYunYearMapRight: List<SCDaYunYearMapModel> = arrayListOf()
    var typeList: List<SCDetailItemModel> = arrayListOf()
    var siZhuList: List<SCDetailItemModel> = arrayListOf()
    var wuXingList: List<SCDetailItemModel> = arrayListOf()
    var shenShaHePanList: List<SCDetailItemModel> = arrayListOf()
    var naYinList: List<SCDetailItemModel> = arrayListOf()
    var correlationsMap = SCCorrelationsModel()

    /** The most 主星 lines of any pillar on either side (at least 1). */
    fun maxZhuXinValue(): Int = (siZhuLeft + siZhuRight).maxOfOrNull { it.listZhuXingSize } ?: 1

    /** The most 副星 lines of any pillar on either side (at least 1). */
    fun maxFuXingValue(): Int = (siZhuLeft + siZhuRight).maxOfOrNull { it.listFuXingSize } ?: 1
}

/** 两人间的神煞关联：case1 为左方的柱在右方命中的神煞，case2 反之。 */
class SCCorrelationsModel {
    var case1: List<SCCorrelationItemModel> = arrayListOf()
    var case2: List<SCCorrelationItemModel> = arrayListOf()
}

class SCCorrelationItemModel {
    var caseName = ""
    var baZi = ""
    var caseNameAfter = ""
    var shenSha = ""
    var paraphrase = ""
}
