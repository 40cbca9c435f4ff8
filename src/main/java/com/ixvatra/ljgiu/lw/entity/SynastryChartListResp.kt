/*
 * Carries a status code, message, paging counts and a list of SynastryChartListModel records that
 * starts empty.
 */
package com.ixvatra.ljgiu.lw.entity

class SynastryChartListResp {
    var code:Int = 0
    var count:Int = 0
    var pageCount:Int = 0
    var msg:String = ""
    var data: ArrayList<SynastryChartListModel> = arrayListOf<SynastryChartListModel>()
}
