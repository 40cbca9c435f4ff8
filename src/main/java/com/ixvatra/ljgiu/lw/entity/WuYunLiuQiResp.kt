/*
 * Code, message and the 五运六气 model, preset empty rather than null.
 */
package com.ixvatra.ljgiu.lw.entity

/** Answer of api/baZi/getWuYunLiuQi. */
class WuYunLiuQiResp {
    var code: Int = 0
    var msg = ""
    var obj = WuYunLiuQiModel()
}
