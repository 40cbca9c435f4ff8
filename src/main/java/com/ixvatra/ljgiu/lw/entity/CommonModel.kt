/*
 * An id and title pair with a selection flag that starts false, Serializable so it can pass
 * between screens.
 */
package com.ixvatra.ljgiu.lw.entity

import java.io.Serializable

class CommonModel(var id: Int, var title: String) : Serializable {
    var isSelect = false
}
