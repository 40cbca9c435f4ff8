package com.ixvatra.ljgiu.lw.entity

/** 五运六气 of a date: wuyun is ";"-separated, liuqi lines of "label:value". */
class WuYunLiuQiModel {
    var nongLi = ""
    var zhongYun = ""
    var siTian = ""
    var zaiQuan = ""
    var yunQiZhuCong = ""
    var yunQiShunNi = ""
    var yunQiTonHua = ""
    var wuyun = ""
    var liuqi = ""
    var yearAnalysis = ""
    var yunqiAnalysis = ""
    var wuyunAnalysis = ""
    var liuqiAnalysis = ""
}
