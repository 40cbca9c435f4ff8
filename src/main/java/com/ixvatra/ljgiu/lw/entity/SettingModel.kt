/*
 * Holds a settings row's text, icon resource and optional description.
 */
package com.ixvatra.ljgiu.lw.entity

//设置页item Model
class SettingModel {
    var text: String = ""
    var desc: String = ""
    var iconRes: Int

    constructor(text: String, iconRes: Int, desc: String) {
        this.text = text
        this.iconRes = iconRes
        this.desc = desc
    }

    /**
     * desc keeps its empty default here; iconRes needs no initializer because both constructors
     * assign it.
     */
    constructor(text: String, iconRes: Int) {
        this.text = text
        this.iconRes = iconRes
    }
}
