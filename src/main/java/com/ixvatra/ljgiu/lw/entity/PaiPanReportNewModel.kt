package com.ixvatra.ljgiu.lw.entity

/**
 * A new instance has dataType 0 and reportStatus -1, meaning not yet bought.
 */
class PaiPanReportNewModel {
    //父类型0：帅旺详断，1：格局详断，2：五行详断，3：专业详断
    var dataType: Int = 0

    //子类型：帅旺：身强，五行：喜用，专业：婚姻
    var dataTypeName: String = ""
    var report: String = ""

    //-1  还没有购买 元数据，只有样式 0，已购买，还没生成结果 1，已购买，已经有了生成结果
    var reportStatus: Int = -1
}
