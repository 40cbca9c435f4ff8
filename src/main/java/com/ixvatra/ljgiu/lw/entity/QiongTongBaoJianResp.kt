/*
 * Wraps a list of QiongTongBaoJianModel entries in obj, next to code and msg.
 */
package com.ixvatra.ljgiu.lw.entity

/**
 * 功 能:穷通宝鉴
 */
class QiongTongBaoJianResp {
    var code = 0
    var msg = ""
    var obj = ArrayList<QiongTongBaoJianModel>()
}
