/*
 * Solar time, zodiac animal and 格局 text are strings, and the chart and opinion are preset to empty
 * models.
 */
package com.ixvatra.ljgiu.lw.entity

/** 格局分析：命盘（baZi）、格局意见（baZiOpinion）和格局释义。 */
class GeJuModel {
    var solarTime: String = ""
    var animal: String = ""
    var geJuParaphrase: String = ""
    var baZi: GeJuBaZiModel = GeJuBaZiModel()
    var baZiOpinion: BaZiOpinionModel = BaZiOpinionModel()
}
