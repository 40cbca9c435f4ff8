/*
 * Holds one tool entry's id, status, appid, package and channel names, download URL and icon. Each
 * starts as zero or empty.
 */
package com.ixvatra.ljgiu.lw.entity

class ToolModel() {
    var id:Long = 0
    var status:Int = 0
    var appid:String = ""
    var packageName:String = ""
    var channel:String = ""
    var downloadUrl:String = ""
    var channelPackageName:String = ""
    var icon:String = ""
}
