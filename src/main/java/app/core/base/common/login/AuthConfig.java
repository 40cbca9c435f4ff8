package app.core.base.common.login;

import com.ixvatra.ljgiu.lw.App;
import com.lfueneo.ghen.R;
import com.umeng.commonsdk.UMConfigure;

/**
 * Analytics settings: the app key, and whether analytics is pre-initialised before its full start.
 */
public class AuthConfig {

    public static String appKey = "";

    public static boolean umengReady = false;

    public static void prepareUmeng() {
        UMConfigure.preInit(App.getContext(), appKey, App.getContext().getString(R.string.channel));
    }
}
