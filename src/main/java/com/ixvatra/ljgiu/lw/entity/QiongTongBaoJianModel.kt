/*
 * Plain holder of one entry: a numeric id plus name, sentence and translate text.
 */
package com.ixvatra.ljgiu.lw.entity

/**
 * 功 能:穷通宝鉴
 */
class QiongTongBaoJianModel {
    var id: Long = 0
    var name = ""
    var sentence = ""
    var translate = ""
}
