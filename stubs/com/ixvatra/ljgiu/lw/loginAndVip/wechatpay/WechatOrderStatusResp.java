// Stands in for the WeChat pay helper's answer of wxPayOnConfig/queryOrderStatusOnPackageName (payment is a
// stand-in): trade_state "SUCCESS" is paid.
package com.ixvatra.ljgiu.lw.loginAndVip.wechatpay;

public class WechatOrderStatusResp {
    public int code;
    public String msg;
    public Data data;

    public static class Data {
        public String trade_state;
    }
}
