// Stands in for the ad layer's router (the ad SDK is not used, nothing reaches an ad server): the ad
// closes at once, so the code behind it runs.
package app.core.base.common.ad;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;

public class ChannelRouter {
    private static final ChannelRouter instance = new ChannelRouter();

    public static ChannelRouter getInstance() {
        return instance;
    }

    public void navigate(Activity activity) {
        EventBus.getDefault().post(new AdCloseEvent());
    }
}
