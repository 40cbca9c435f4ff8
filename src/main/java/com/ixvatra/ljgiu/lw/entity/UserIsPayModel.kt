/*
 * Holds a single flag, isShowVipDown, which stays false until set.
 */
package com.ixvatra.ljgiu.lw.entity

class UserIsPayModel() {
    var isShowVipDown: Boolean = false
}
