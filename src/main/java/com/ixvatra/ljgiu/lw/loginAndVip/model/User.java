/*
 * Holds the user as read from the login answer. LoginBaseActivity replaces password with the
 * locally encrypted value before saving the user. Only password and isVip have setters; vipTimes,
 * isSvip and isDefaultAvatar are public fields with no accessors.
 */
package com.ixvatra.ljgiu.lw.loginAndVip.model;

/**
 * The signed-in user as the server sends it. loginType "1" is phone and password.
 */
public class User {
    private String id;
    private String username;
    private String nickName;
    private String password;
    private String loginType;
    private int isVip;
    private String vipType;
    private String vipDay;
    private String orderNo;
    public String vipTimes;
    public int isSvip;
    public boolean isDefaultAvatar;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLoginType() {
        return loginType;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public String getVipType() {
        return vipType;
    }

    public String getVipDay() {
        return vipDay;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
