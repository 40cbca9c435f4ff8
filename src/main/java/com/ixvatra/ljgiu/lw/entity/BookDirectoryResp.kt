/*
 * Holds a status code, a message and a list of directory entries.
 */
package com.ixvatra.ljgiu.lw.entity

class BookDirectoryResp {

    var code: Int = 0
    var msg = ""
    var obj : List<BookDirectoryModel> = ArrayList()
}
