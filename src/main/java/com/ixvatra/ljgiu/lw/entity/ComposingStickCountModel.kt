/*
 * LitePal-saved record that pairs a time value with a day's count and a row id.
 */
package com.ixvatra.ljgiu.lw.entity

import org.litepal.crud.LitePalSupport

class ComposingStickCountModel(var time : Long,var todayCount : Int) : LitePalSupport(){
    var id: Long = 0
}
