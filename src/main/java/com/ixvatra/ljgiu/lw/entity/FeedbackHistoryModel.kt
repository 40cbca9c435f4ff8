package com.ixvatra.ljgiu.lw.entity

/** One sent feedback as getUserContactOnPage lists it; replyContent stays empty until answered. */
class FeedbackHistoryModel {
    var id: Long = 0
    var contactType: Int = 0
    var contactTypeName: String = ""
    var contactData: String = ""
    var imgSrc: String = ""
    var replyContent: String = ""
    var createTime: String = ""
}
