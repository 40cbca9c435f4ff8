/*
 * Defines the integer tags that identify EventBusBean events, so senders and receivers match on
 * the same constant. All the values shown are distinct.
 */
package com.ixvatra.ljgiu.lw.entity.event;

public interface EventTagConfig {

    int TAG_SWITCH_SUCCESS = 10000;
    int TAG_SELECT_CASE = 10001;
    int TAG_REPORT_PAY_SUCCESS = 10002;
    int TAG_SYNASTRY_CHART_CREATE_SUCCESS = 10003;

    int TAG_ADD_COMPOSING_STICK_SUCCESS = 10004;

    int TAG_COMPOSING_STICK_COUNT_UPDATE = 10005;
    int TAG_CS_DEFAULT_TIME_UPDATE = 10006;
    int TAG_HOUR_CHANGE = 10007;

    int TAG_GROUP_REFRESH = 10008;

    int TAG_USER_COMPOSING_CASE_REFRESH = 10009;

    // 定位权限
    int TAG_PERMISSION_LOCATION = 100010;

    // 取消搜索状态
    int TAG_CANCEL_SEARCH_STATUS = 100011;

    int TAG_REFRESH_DUAN_SHI_NOTE = 100012;
    int TAG_REFRESH_CASE_REMARK = 100013;

    int TAG_REFRESH_CS_REPORT_UI = 100014;
    int TAG_REFRESH_CS_REPORT_REQUEST = 100015;
    int TAG_SOLAR_TIME_SWITCH_CHANGE = 100016;

    int TAG_FINISH_VIP_ACT = 99998;
    int TAG_REFRESH_USER_STATUS = 99999;
    int TAG_REFRESH_USER_ERROR = 99997;


    /**
     * This differs from TAG_PERMISSION_LOCATION (100010), so a receiver matches only the one of
     * the two that its sender uses.
     */
    int TAG_LOCATION_PERMISSION = 14124;
}
