/*
 * Row data holding icons, title, description, type and switch state; the right icon defaults to
 * -1.
 */
package com.ixvatra.ljgiu.lw.entity

class MineModel(var mineId: Int = 0, var imageResLeft: Int, var title: String, var desc: String = "", var imageResRight: Int = -1, var type: Int = 0, var isSwitchCheck:Boolean = false)
