/*
 * Years as text, each with a selection flag; both classes are Serializable.
 */
package com.ixvatra.ljgiu.lw.entity

import java.io.Serializable

class LiuNianModel : Serializable {
    var listYear = arrayListOf<LiuNianChildModel>()
}

class LiuNianChildModel : Serializable {
    var isSelect = false
    var yearValue = ""
}
