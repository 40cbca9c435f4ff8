// Stands in for Umeng's com.umeng.commonsdk.UMConfigure (com.umeng.umsdk:common): analytics set-up that sends nothing
// anywhere; it only logs what it was given.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean policyGranted;

    /** Whether the user accepted the privacy policy (reported by the app before init). */
    public static void submitPolicyGrantResult(Context context, boolean granted) {
        policyGranted = granted;
    }

    public static void preInit(Context context, String appKey, String channel) {
        Log.d("UMConfigure", "analytics stand-in, nothing is sent: pre-init, channel=" + channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.d("UMConfigure", "analytics stand-in, nothing is sent: channel=" + channel + ", policy granted=" + policyGranted);
    }
}
