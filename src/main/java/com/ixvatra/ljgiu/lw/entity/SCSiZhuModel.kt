/*
 * Holds one pillar's title, stem, branch and newline-separated star text, and counts the lines of
 * each star text.
 */
package com.ixvatra.ljgiu.lw.entity

class SCSiZhuModel {
    var title = ""
    var tianGan = ""
    var diZhi = ""
    var zhuXin = ""
    var fuXin = ""
    val listZhuXingSize: Int
        get() {
             // An empty zhuXin still gives 1, because splitting an empty string yields one empty
             // element.
             return zhuXin.split("\n").size
        }

    val listFuXingSize: Int
        get() {
            return fuXin.split("\n").size
        }
}
