/*
 * Holds one group's id, name and case count, each starting as zero or empty.
 */
package com.ixvatra.ljgiu.lw.entity

class TypeModel() {
    var id:Long = 0
    var groupName:String = ""
    var caseSize:Int = 0

}
