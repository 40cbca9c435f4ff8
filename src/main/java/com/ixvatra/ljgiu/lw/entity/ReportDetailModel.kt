/*
 * Holds a report's chart fields and its PaiPanReportModel and BaZiOpinion. It has two formatters
 * for solarTime. dateFormat parses and prints with HH:ss, which is hour and seconds.
 * getSolarTimeText uses HH:mm, which is hour and minutes. Both pass solarTime to DateParser2
 * without first checking for empty text.
 */
package com.ixvatra.ljgiu.lw.entity

import app.util.DateParser2

/**
 * 功 能:排盘报告模型
 */
class ReportDetailModel {
    var reportStatus = 0
    var animal = ""
    var solarTime = ""
    var baZi = BaZiModel()
    var baZiVos: ArrayList<BaZiListOnSiZhuModel> = ArrayList()
    var paiPanReport = PaiPanReportModel()
    var baZiOpinion = BaZiOpinion()

    /**
     * @return yyyy年MM月dd日 HH:ss
     */
    val dateFormat: String
        get() = DateParser2.convertDateFormat(
            solarTime,
            "yyyy-MM-dd HH:ss",
            "yyyy年MM月dd日 HH:ss"
        )

    /**
     * @return yyyy年MM月dd日 HH:mm
     */
    fun getSolarTimeText(): String = DateParser2.convertDateFormat(
        solarTime,
        "yyyy-MM-dd HH:mm",
        "yyyy年MM月dd日 HH:mm"
    )
}
