/*
 * Carries the offers in obj and two integer payment-channel flags; VipConfigCache keeps the last
 * one loaded.
 */
package com.ixvatra.ljgiu.lw.loginAndVip.model

/** The answer of api/queryVipPriceByKey. */
class VipConfigModel {
    var code: Int = 0
    var msg: String? = null
    var obj: List<VipGoodsModel> = emptyList()
    var isWechatAppPay: Int = 0
    var isAliAppPay: Int = 0
}
