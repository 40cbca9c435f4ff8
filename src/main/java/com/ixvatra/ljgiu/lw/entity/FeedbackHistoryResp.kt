/*
 * A paged list answer with code, msg, count, pageCount and the rows, which start empty.
 */
package com.ixvatra.ljgiu.lw.entity

class FeedbackHistoryResp {
    var code: Int = 0
    var count: Int = 0
    var pageCount: Int = 0
    var msg: String = ""
    var data: ArrayList<FeedbackHistoryModel> = arrayListOf()
}
