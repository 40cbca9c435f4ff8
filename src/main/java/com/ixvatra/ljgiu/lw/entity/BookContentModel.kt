/*
 * Holds one book passage: book and entry ids, book name, title and child title, tianGanDay,
 * diZhiMonth, sentence and translation.
 */
package com.ixvatra.ljgiu.lw.entity

class BookContentModel {
    open var bookId: Long = 0
    open var id: Long = 0
    open var bookName: String = ""
    open var title: String = ""
    open var childTitle: String = ""
    open var tianGanDay: String = ""
    open var diZhiMonth: String = ""
    open var sentence: String = ""
    open var translate: String = ""
}
