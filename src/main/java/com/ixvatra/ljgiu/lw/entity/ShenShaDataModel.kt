/*
 * Serializable pair of a name and its explanation text, both empty by default.
 */
package com.ixvatra.ljgiu.lw.entity

import java.io.Serializable

//神煞数据实体类
class ShenShaDataModel : Serializable {
    var shenShaName = ""
    var shenShaParaphrase = ""
}
