package com.ixvatra.ljgiu.lw.entity

/**
 * One famous chart of the library: its person, the four pillars and a note.
 */
class BaZiLibraryModel {
    var id: Long = 0
    var name: String = ""
    var sex: Int = 0
    var type: String = ""
    var baZi: String = ""
    var remark: String = ""
}
