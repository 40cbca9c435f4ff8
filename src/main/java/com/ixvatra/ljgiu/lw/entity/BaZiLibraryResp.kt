/*
 * Holds one page of library charts with a code, a message and pageCount.
 */
package com.ixvatra.ljgiu.lw.entity

class BaZiLibraryResp {
    var code: Int = 0
    var msg: String = ""
    var data: MutableList<BaZiLibraryModel> = mutableListOf()
    var pageCount: Int = 0
}
