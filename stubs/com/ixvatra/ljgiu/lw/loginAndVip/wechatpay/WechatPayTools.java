// Stands in for the WeChat pay helper (the payment SDK is not used, nothing reaches a payment server): it answers
// that WeChat is not installed, so nothing is paid; only a test's own call (answerPaid) makes it answer paid.
package com.ixvatra.ljgiu.lw.loginAndVip.wechatpay;

import android.content.Context;

public class WechatPayTools {
    private static boolean paid;

    /** For tests only: the next payments answer paid (code 0). */
    public static void answerPaid(boolean on) {
        paid = on;
    }

    public static void doWXPay(Context context, String appId, String payParams, OnRequestListener listener) {
        if (paid) listener.onCallback(0, "");
        else listener.onCallback(1, "未安装微信");
    }
}
