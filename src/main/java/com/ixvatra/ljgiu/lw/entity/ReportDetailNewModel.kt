/*
 * Holds the newer report shape, which carries a list of PaiPanReportNewModel, a
 * UserPaiPanReportModel and animalDignitary text.
 */
package com.ixvatra.ljgiu.lw.entity

import android.text.TextUtils
import app.util.DateParser2

/**
 * 功 能:排盘报告
 */
class ReportDetailNewModel {
    var reportStatus = 0
    var animal = ""
    var solarTime = ""
    var baZi = BaZiModel()
    var baZiOpinion = BaZiOpinion()
    var baZiVos: ArrayList<BaZiListOnSiZhuModel> = ArrayList()
    var paiPanReportVos: ArrayList<PaiPanReportNewModel> = ArrayList()
    var userPaiPanReport = UserPaiPanReportModel()
    var animalDignitary = ""
    /**
     * When solarTime is empty, this returns an empty string and does not call DateParser2.
     * Otherwise it converts "yyyy-MM-dd HH:ss" text to the Chinese pattern.
     */
    val dateFormat: String
        get() = if (TextUtils.isEmpty(solarTime)) {
            ""
        } else DateParser2.convertDateFormat(
            solarTime,
            "yyyy-MM-dd HH:ss",
            "yyyy年MM月dd日 HH:ss"
        )
}
