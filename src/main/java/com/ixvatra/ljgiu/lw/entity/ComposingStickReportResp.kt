package com.ixvatra.ljgiu.lw.entity

/** The report list page; saveUserContact answers the same shape (code and msg only). */
class ComposingStickReportResp {
    var code: Int = 0
    var count: Int = 0
    var pageCount: Int = 0
    var msg: String = ""
    var data: ArrayList<ComposingStickReportModel> = arrayListOf()
}
