/*
 * `object` needs backticks because it is a Kotlin keyword. It starts as an empty DictCode.
 */
package com.ixvatra.ljgiu.lw.entity

/** 字典页的答复 (api/sysDictionary/apiGetDictCode)：dictCode 为页面地址 */
class DictCodeBean {
    var code = 0
    var msg = ""
    var `object` = DictCode()

    class DictCode {
        var type = ""
        var dictCode = ""
    }
}
