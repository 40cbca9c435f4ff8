/*
 * Each field defaults to a Chinese label text, except restrictiveRelation, which defaults to
 * empty.
 */
package com.ixvatra.ljgiu.lw.entity

class SiZhuLiuTongModel(
    var heavenlyStem: String = "天干",
    var earthlyBranch: String = "地支",
    var mainStar: String = "主星",
    var subStar: String = "副星",
    var restrictiveRelation: String = ""
) {
}
