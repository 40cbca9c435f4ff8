/*
 * Holds a status code, a message and one CSBasicModel, which defaults to an empty model.
 */
package com.ixvatra.ljgiu.lw.entity

class CSBasicResp {

    var code: Int = 0
    var obj: CSBasicModel = CSBasicModel()
    var msg  = ""
}
