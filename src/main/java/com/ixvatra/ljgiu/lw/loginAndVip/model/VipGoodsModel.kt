package com.ixvatra.ljgiu.lw.loginAndVip.model

/** One membership offer of api/queryVipPriceByKey; isSelect 1 is the preselected one. */
class VipGoodsModel {
    var id: Long = 0
    var accName: String = ""
    var productName: String = ""
    var productPrice: String = ""
    var productOriginalPrice: String = ""
    var vipType: String = ""
    var productKey: String = ""
    var remark: String = ""
    var isSelect: Int = 0
}
