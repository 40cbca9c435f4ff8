// Stands in for Umeng's com.umeng.analytics.MobclickAgent (com.umeng.umsdk:common): no page is collected or sent.
package com.umeng.analytics;

public class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
