/*
 * Pairs one stem-branch string with the ShenShaDataModel entries listed under it.
 */
package com.ixvatra.ljgiu.lw.entity

//高级八字-神煞 第二层Model（天干地支+神煞集合）
class SeniorShenShaChildModel {
    var tianGanDiZhi = ""
    var shenShaVoList = arrayListOf<ShenShaDataModel>()
}
