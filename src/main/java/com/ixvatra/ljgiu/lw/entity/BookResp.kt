/*
 * Holds a status code, a message, a page of books, a count and a page count.
 */
package com.ixvatra.ljgiu.lw.entity

class BookResp {

    var code: Int = 0
    var data: List<BookModel> = ArrayList()
    var count: Int = 0
    var pageCount: Int = 0
    var msg: String = ""
}
