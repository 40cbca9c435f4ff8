package com.ixvatra.ljgiu.lw.loginAndVip.model

import org.litepal.crud.LitePalSupport

/** A retention coupon, kept in the local data base. */
class CouponModel : LitePalSupport() {
    var couponId: Long = 0
    var couponStartTime: Long = 0
    var vipType: String = ""
}
