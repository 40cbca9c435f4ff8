/*
 * Carries a status code, message and a TypeModel list, backticked as object because object is a
 * Kotlin keyword.
 */
package com.ixvatra.ljgiu.lw.entity

class TypeAllResp {
    var code:Int = 0
    var msg:String = ""
    var `object`: List<TypeModel> = arrayListOf<TypeModel>()
}
