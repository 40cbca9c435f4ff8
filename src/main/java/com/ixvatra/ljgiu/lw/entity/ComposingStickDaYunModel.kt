/*
 * Holds a nayin year string and its list of DaYun year entries.
 */
package com.ixvatra.ljgiu.lw.entity

class ComposingStickDaYunModel {
    var naYinYear : String = ""
    var daYunYearMap  = arrayListOf<DaYunYearMapModel>()
}
