package com.ixvatra.ljgiu.lw.loginAndVip.model;

/**
 * Posted on the EventBus when a refresh of the user from the server has ended.
 */
public class UserRefreshEvent {
}
