/*
 * Carries a status code, message and a UseCountModel under the backticked name object, preset to a
 * zero-count instance.
 */
package com.ixvatra.ljgiu.lw.entity

class UseCountResp() {
    var code:Int = 0
    var msg:String = ""
    var `object`: UseCountModel  = UseCountModel()
}
