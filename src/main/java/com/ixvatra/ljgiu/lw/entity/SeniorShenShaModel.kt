/*
 * Groups SeniorShenShaChildModel rows under a title; list starts empty and can be changed.
 */
package com.ixvatra.ljgiu.lw.entity

//高级八字-神煞 第一层Model（标题+数据集合（天干地支+神煞集合））
class SeniorShenShaModel {
    var title = ""
    var list = arrayListOf<SeniorShenShaChildModel>()
}
