/*
 * Holds one pillar model, readable only through its getter and never reassigned inside.
 */
package com.ixvatra.ljgiu.lw.entity

import java.io.Serializable

class DaYunLiuShiModel : Serializable {
    private var baZiShenShaVo = BaZiListOnSiZhuModel()

    fun getBaZiShenShaVo(): BaZiListOnSiZhuModel = baZiShenShaVo
}
