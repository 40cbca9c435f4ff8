package com.ixvatra.ljgiu.lw.entity

class SolarTimeResp {
    var code: Int = 0
    var msg = ""
    var data = "" //真太阳时 yyyy-MM-dd HH:mm
}
