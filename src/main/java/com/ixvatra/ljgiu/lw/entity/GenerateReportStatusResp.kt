package com.ixvatra.ljgiu.lw.entity

/** Answer of the report generate calls: data.status 200 made, 201 started, 202 the same report exists. */
class GenerateReportStatusResp {
    var code: Int = 0
    var msg: String = ""
    var data: Data = Data()

    class Data {
        var status: Int = 0
        var userReportId: String = ""
    }
}
