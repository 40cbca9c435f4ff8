/*
 * Paged list reply holding a status code, a message, totals and the case models.
 */
package com.ixvatra.ljgiu.lw.entity

class ComposingStickCaseResp {
    var code : Int = 0
    var count : Int = 0
    var pageCount : Int = 0
    var msg : String= ""
    var data  = arrayListOf<ComposingStickCaseModel>()
}
