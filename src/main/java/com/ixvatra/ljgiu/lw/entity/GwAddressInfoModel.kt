/*
 * longitude stays text with a default of "0", so an entry without a value converts to 0.0.
 */
package com.ixvatra.ljgiu.lw.entity

/**
 * 海外城市的经度与时区（json_data/overseas_address.json 中城市的 data）
 */
class GwAddressInfoModel {
    var longitude = "0"
    var zone = ""
}
