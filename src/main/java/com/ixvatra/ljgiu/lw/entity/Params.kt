/*
 * Holds shared string key constants and small integer type codes in one object, so every caller
 * uses identical literals.
 */
package com.ixvatra.ljgiu.lw.entity

object Params {


    /**
     * Each key value is a distinct string; reusing a value would make two keys point to the same
     * entry.
     */
    const val KEY_SOLAR_CALENDAR = "key_solar_calendar"
    const val KEY_LONGITUDE = "key_longitude"
    const val KEY_LATITUDE = "key_latitude"
    const val KEY_ADDRESS = "key_address"
    const val KEY_IS_DST = "key_is_dst"
    const val KEY_SEX = "key_sex"
    const val KEY_NAME = "key_name"
    const val KEY_INDEX = "key_index"
    const val KEY_TOTAL_COUNT = "key_total_count"
    const val KEY_REMAIN_COUNT = "key_remain_count"
    const val KEY_IS_SAVE_CASE = "key_is_save_case"
    const val KEY_SOLAR_TIME = "key_solar_time"
    const val KEY_IS_EXAMPLE = "key_is_example"
    const val KEY_DATE = "key_date"
    const val KEY_CONTENT = "key_content"
    const val KEY_DATE_TYPE = "key_date_type"
    const val KEY_IS_CAN_USER = "key_is_can_user"
    const val KEY_IS_SPLIT_ZI_SHI = "key_is_split_zi_shi"
    const val KEY_SELECT_POSITION = "key_select_position"


    //帅旺
    const val TYPE_SHUAI_WANG = 0

    //格局
    const val TYPE_GE_JU = 1


    /**
     * Its value lacks the key_ prefix the other keys use.
     */
    const val KEY_TITLE = "title"

    //各种报告的附表子页面的类型
    const val KEY_TYPE = "key_type"
    const val TYPE_XI = 2

    //忌
    const val TYPE_JI = 3

    //各种报告的附表子页面的index位置
    const val KEY_POSITION = "key_position"
    const val KEY_CASE_NAME = "key_case_name"

    const val KEY_MODEL = "key_model"
    const val KEY_ID = "key_id"
    const val KEY_REPORT_ID = "key_report_id"

    //案例id
    const val KEY_IS_CASE_ID = "KEY_IS_CASE_ID"

    //群组的id
    const val KEY_GROUP_ID = "KEY_GROUP_ID"

    /**
     * These are named in lowercase, and their values are capitalized words.
     */
    const val orderUrl: String = "OrderUrl"
    const val payType: String = "PayType"



}
