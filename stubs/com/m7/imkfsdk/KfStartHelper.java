// Stands in for the 7moor customer-service chat SDK's com.m7.imkfsdk.KfStartHelper (not served): the chat is not
// available here, so starting it only says so (a toast); nothing reaches a server.
package com.m7.imkfsdk;

import android.util.Log;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

public class KfStartHelper {

    private static final KfStartHelper instance = new KfStartHelper();

    public static KfStartHelper getInstance() {
        return instance;
    }

    /** The chat screens' image loader; there are no chat screens here, so it is not used. */
    public void setImageLoader(Object imageLoader) {
    }

    public void initSdkChat(String accessId, String userName, String userId) {
        Log.w("KfStartHelper", "customer-service chat is not available in this build");
        Toast.makeText(Utils.getApp(), "在线客服暂不可用", Toast.LENGTH_SHORT).show();
    }
}
