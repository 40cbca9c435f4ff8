/*
 * A title, the favourable elements as one joined string, and their analysis; Serializable.
 */
package com.ixvatra.ljgiu.lw.entity

import java.io.Serializable

class XiYongShenModel : Serializable {
    var title = ""
    var xiYonShen = "" //以"、"分隔，如：木、火
    var xiYonShenAnalysis = ""
}
