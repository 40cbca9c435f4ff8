package com.ixvatra.ljgiu.lw.loginAndVip.model

/** A retention offer of the VIP screens: its coupons. */
class VipActivityModel {
    var couponList: List<CouponModel> = arrayListOf()
}
