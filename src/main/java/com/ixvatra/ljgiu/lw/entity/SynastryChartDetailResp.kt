package com.ixvatra.ljgiu.lw.entity

/** The answer of createHePanDataOnNew / getUserHePan. */
class SynastryChartDetailResp {
    var code: Int = 0
    var msg: String = ""
    var obj = SynastryChartDetailModel()
}
