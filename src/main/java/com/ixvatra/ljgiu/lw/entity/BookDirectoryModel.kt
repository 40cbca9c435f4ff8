/*
 * Serializable entry pairing one title with its child title list, initially empty.
 */
package com.ixvatra.ljgiu.lw.entity

import java.io.Serializable

class BookDirectoryModel: Serializable {
    open var title: String = ""
    open var childTileList: MutableList<String> = mutableListOf()
}
