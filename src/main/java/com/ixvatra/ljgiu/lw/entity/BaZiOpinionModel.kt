package com.ixvatra.ljgiu.lw.entity

/**
 * Plain mutable holder. Every number starts at 0 and every text at empty, so a fresh instance
 * looks the same as one filled with those values.
 */
class BaZiOpinionModel {
    var id:Int=0
    var year:Int=0 //公历 年、月、日、时及干支
    var month:Int=0
    var day:Int=0
    var hour:Int=0
    var tianGanYear:String="" //天干年
    var tianGanMonth:String="" //天干月
    var tianGanDay:String="" //天干日
    var tianGanHour:String="" //天干时
    var diZhiYear:String="" //地支年
    var diZhiMonth:String="" //地支月
    var diZhiDay:String="" //地支日
    var diZhiHour:String="" //地支时

    var baZiYear:String="" //完整干支（年）
    var baZiMonth:String="" //月
    var baZiDay:String="" //日
    var baZiHour:String="" //时
    var geJu:String="" //格局 如： 金水平局、火水既济等
    var wangSuai:String="" //旺衰 如：金旺、木旺等
    var wangSuaiDesc:String="" //旺衰描述，如：地支所藏金和天干独金强盛
    var deShiLing:String="" //得时
    var deShiDi:String="" //得地
    var deShiShi:String="" //得势
    var tiaoHouPrimaryGod:String="" //调候用神
    var tiaoHouTouGan:String="" //调候透干
    var tiaoHouCangGan:String="" //调候藏干
    var tiaoHouStatus:String=""//调候状态
    /**
     * Each of the five elements repeats the same four fields in the same order: count, energy,
     * cangGan count and name.
     */
    var muCount:Int=0//天干地支木的数量(若转换后，是几木就是几)
    var muEnergy:Int=0//五行木的生克克泄耗能量
    var muCangGanCount:Int=0//地支中的木藏干的数量(只是地支，天干[由藏干所在的地支转换而来]的不算)
    var muName:String=""
    var huoCount:Int=0//天干地支火的数量(若转换后，是几木就是几)
    var huoEnergy:Int=0//五行火的生克克泄耗能量
    var huoCangGanCount:Int=0//火藏干的数量(只是地支，天干[由藏干所在的地支转换而来]的不算)
    var huoName:String=""
    var tuCount:Int=0//天干地支土的数量(若转换后，是几木就是几)
    var tuEnergy:Int=0//五行土的生克克泄耗能量
    var tuCangGanCount:Int=0//土藏干的数量(只是地支，天干[由藏干所在的地支转换而来]的不算)
    var tuName:String=""
    var jingCount:Int=0//天干地支金的数量(若转换后，是几木就是几)
    var jingEnergy:Int=0//五行金的生克克泄耗能量
    var jingCangGanCount:Int=0//金藏干的数量(只是地支，天干[由藏干所在的地支转换而来]的不算)
    var jingName:String=""
    var shuiCount:Int=0//天干地支水的数量(若转换后，是几木就是几)
    var shuiEnergy:Int=0//五行水的生克克泄耗能量
    var shuiCangGanCount:Int=0//水藏干的数量(只是地支，天干[由藏干所在的地支转换而来]的不算)
    var shuiName:String=""
    /**
     * Unlike the other text fields, these two default to "0", so an unset value reads as zero
     * rather than empty.
     */
    var accomplice:String="0" //同党
    var differentAccomplice:String="0" //异党
    var yinYang:String="" //阴阳
    var riZhu:String="" //日主
}
