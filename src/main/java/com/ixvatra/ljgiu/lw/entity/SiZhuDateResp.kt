/*
 * Response wrapper holding a code, a message and a list of SiZhuDateModel dates.
 */
package com.ixvatra.ljgiu.lw.entity

class SiZhuDateResp {
    var code = 0
    var msg = ""
    var obj = arrayListOf<SiZhuDateModel>()
}
