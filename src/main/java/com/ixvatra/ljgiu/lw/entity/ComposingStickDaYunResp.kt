/*
 * Reply wrapper holding a code, a message and a DaYun model that stays null until set.
 */
package com.ixvatra.ljgiu.lw.entity

class ComposingStickDaYunResp {
    var code : Int  = 0
    var msg : String  = ""
    var obj : ComposingStickDaYunModel? =null
}
