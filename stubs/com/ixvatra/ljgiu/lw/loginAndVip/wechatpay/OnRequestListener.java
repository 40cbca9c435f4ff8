// Stands in for the WeChat pay helper's result callback (payment is a stand-in): code 0 paid, 1 WeChat missing,
// 2 bad parameters, 3 failed, 4 cancelled.
package com.ixvatra.ljgiu.lw.loginAndVip.wechatpay;

public interface OnRequestListener {
    void onCallback(int code, String msg);
}
