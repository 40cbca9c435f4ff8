/*
 * Mutable, serializable record of one user case: the Gregorian birth date and hour, its name,
 * remark, size and group, plus free-text notes by life area.
 */
package com.ixvatra.ljgiu.lw.entity

import java.io.Serializable

class BaZiUserCase:Serializable {
    /**
     * Starts at 0L until a value is assigned.
     */
    var id:Long=0L
    var year:Int=0 //公历 年、月、日、时
    var month:Int=0
    var day:Int=0
    var hour:Int=0
    var caseName:String=""
    var caseRemark:String=""
    var caseSize:Int=0 //案件数量
    var groupId:Long=0L

    var career:String="" //事业
    var qualification:String="" //学业
    var wealth:String="" //财富
    var marriage:String="" //婚姻
    var otherInformation:String="" //其他
    var noteSummary:String="" //笔记总结
}
