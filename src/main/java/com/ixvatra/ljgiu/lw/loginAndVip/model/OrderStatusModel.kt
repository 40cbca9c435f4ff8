package com.ixvatra.ljgiu.lw.loginAndVip.model

/** The answer of orderApi/getOrderStatus: data 2 is paid. */
class OrderStatusModel {
    var code: Int = 0
    var msg: String? = null
    var data: Int = 0
}
