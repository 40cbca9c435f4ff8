package com.ixvatra.ljgiu.lw.loginAndVip.model;

import com.ixvatra.ljgiu.lw.App;
import com.lfueneo.ghen.R;

/**
 * The channel id the policy requests send: the build's channel.
 */
public class ChannelIdConfig {
    public static String getValue() {
        return App.getInstance().getString(R.string.channel);
    }
}
