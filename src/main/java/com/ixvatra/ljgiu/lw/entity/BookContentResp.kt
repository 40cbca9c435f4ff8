/*
 * Wraps a code, a message and a BookContentModel list, empty unless filled.
 */
package com.ixvatra.ljgiu.lw.entity

class BookContentResp {
    open var code:Int=0
    open var msg:String=""
    open var obj:MutableList<BookContentModel> = mutableListOf()
}
