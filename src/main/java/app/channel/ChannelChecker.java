/*
 * Exposes a public static enabled flag and two checks that compare the channel string resource,
 * read through App's context, with fixed channel names.
 */
package app.channel;

import com.lfueneo.ghen.R;
import com.ixvatra.ljgiu.lw.App;

public class ChannelChecker {

    public static boolean enabled = true;

    public static boolean isVivo() {
        return "vivo".equals(App.getContext().getString(R.string.channel));
    }

    public static boolean isHuawei() {
        return "huawei".equals(App.getContext().getString(R.string.channel));
    }

}
