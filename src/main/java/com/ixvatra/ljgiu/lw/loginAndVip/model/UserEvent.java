package com.ixvatra.ljgiu.lw.loginAndVip.model;

/**
 * Posted on the EventBus when the signed-in user changes.
 */
public class UserEvent {
}
