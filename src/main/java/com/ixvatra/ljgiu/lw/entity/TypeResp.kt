/*
 * Carries a status code, message, paging counts and a TypeModel list that starts empty.
 */
package com.ixvatra.ljgiu.lw.entity

class TypeResp() {
    var code:Int = 0
    var count:Int = 0
    var pageCount:Int = 0
    var msg:String = ""
    var data: List<TypeModel> = arrayListOf<TypeModel>()

}
