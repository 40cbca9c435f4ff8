// Stands in for the carrier SDK bundled with the one-key login SDK (not used): there is no connection to release.
package com.sdk.Unicorn.base.module.manager;

import android.content.Context;

public class SDKManager {
    public static void releaseConnect(Context context) {
    }
}
