/*
 * Every field starts as an empty string or false, so a freshly made model can be read without null
 * checks. Each of the five graded items comes as three fields: a value, a remark and an isJi flag.
 */
package com.ixvatra.ljgiu.lw.entity

/** 某日黄历：岁建、六曜、神煞、星宿、金符（值、说明、是否吉）与诸神方位、三煞、大时、彭祖、冲合、简评 */
class ChineseAlmanacModel {
    var suiJian = ""
    var suiJianRemark = ""
    var suiJianIsJi = false
    var liuYao = ""
    var liuYaoRemark = ""
    var liuYaoIsJi = false
    var shenSha = ""
    var shenShaRemark = ""
    var shenShaIsJi = false
    var xinXiu = ""
    var xinXiuRemark = ""
    var xinXiuIsJi = false
    var jingFu = ""
    var jingFuRemark = ""
    var jingFuIsJi = false
    var xiShen = ""
    var caiShen = ""
    var yanGuiShen = ""
    var fuShen = ""
    var taiShen = ""
    var yinGuiShen = ""
    var zheJiSanShaYear = ""
    var zheJiSanShaMonth = ""
    var zheJiSanShaDay = ""
    var todayTypeTitle = ""
    var todayType = ""
    var pengzuTaboos = ""
    var chongHe = ""
    var todayRemark = ""
}
