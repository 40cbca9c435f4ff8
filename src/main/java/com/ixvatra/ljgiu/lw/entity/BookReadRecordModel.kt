/*
 * Serializable record pairing a book id with a directory title and subtitle.
 */
package com.ixvatra.ljgiu.lw.entity

import java.io.Serializable

class BookReadRecordModel : Serializable {

    var bookId: Long = 0
    var directoryTitle = ""
    var directorySubTitle = ""
}
