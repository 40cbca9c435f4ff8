// Stands in for the WeChat pay helper's order answer of wxPayOnConfig/createOrderOnPackageName (payment is a stand-in).
package com.ixvatra.ljgiu.lw.loginAndVip.wechatpay;

public class WechatAppPayResp {
    public int code;
    public String msg;
    public Data data;

    public static class Data {
        public String appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign;
    }
}
