/*
 * Serializable book record: id, name, author, image source, introduction and an integer flag.
 */
package com.ixvatra.ljgiu.lw.entity

import java.io.Serializable

class BookModel : Serializable {

    var id: Long = 0
    var isHaveVernacular: Int = 0
    var bookName: String = ""
    var author: String = ""
    var imgSrc: String = ""
    var introduction: String= ""
}
