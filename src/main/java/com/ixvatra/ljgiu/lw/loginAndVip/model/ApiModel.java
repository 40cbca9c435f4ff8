package com.ixvatra.ljgiu.lw.loginAndVip.model;

/**
 * The server's answer about a user: code 200 is success, -1 an expired or unknown account.
 */
public class ApiModel {
    private int code;
    private String msg;
    private User obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public User getObj() {
        return obj;
    }
}
