/*
 * Holds four usage counters (free, have, remaining and used), each starting at zero.
 */
package com.ixvatra.ljgiu.lw.entity

class UseCountModel() {
    var freeCount:Int = 0
    var haveNumber:Int = 0
    var remainCount:Int = 0
    var useNumber:Int = 0
}
