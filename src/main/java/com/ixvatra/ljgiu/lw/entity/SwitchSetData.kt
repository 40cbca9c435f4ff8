/*
 * Every Boolean switch starts false and keeps that value until the server's values replace it.
 * payMethod and wxPayMethod default to 1. payReferer is the only nullable field and starts null.
 */
package com.ixvatra.ljgiu.lw.entity

/**
 * The feature switches the server sends; names follow its JSON.
 */
class SwitchSetData {
    var is_show_install = false
    var is_have_pai_pan_vip = false
    var is_have_he_pan = false
    var is_have_pai_pan_report = false
    var is_have_pai_pan_report_detail = false
    var is_show_hour_detail = false
    var is_show_update_version = false
    var is_show_func = false
    var is_show_lucky_day = false
    var is_show_person_calender = false
    var is_show_book = false
    var is_show_ancient_book = false
    var is_show_ba_zi_library = false
    var is_show_he_pan_paraphrase = false
    var is_show_ba_zi_library_child = false
    var if_need_vip = false
    var is_show_pai_pan_pdf = false
    var is_show_gu_zhong = false
    var payMethod = 1
    var wxPayMethod = 1
    var payReferer: String? = null
}
