/*
 * The switch answer: code plus data, which is nullable, so readers must handle its absence.
 */
package com.ixvatra.ljgiu.lw.entity

class SwitchSetModel {
    var code: Int = 0
    var data: SwitchSetData? = null
}
