/*
 * Carries a status code, message and a list of ToolModel entries that starts empty.
 */
package com.ixvatra.ljgiu.lw.entity

class ToolResp() {
    var code:Int = 0
    var msg:String = ""
    var data: List<ToolModel> = arrayListOf<ToolModel>()
}
