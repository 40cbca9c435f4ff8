/*
 * Turns each ACTION_TIME_TICK broadcast into a TAG_HOUR_CHANGE event on the default EventBus, and
 * ignores any other action.
 */
package com.ixvatra.ljgiu.lw.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import com.ixvatra.ljgiu.lw.entity.event.EventTagConfig
import org.greenrobot.eventbus.EventBus

/** 每分钟的时间广播：通知万年历重新标出当前时辰 */
class HourChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (Intent.ACTION_TIME_TICK == intent.action) {
            EventBus.getDefault().post(EventBusBean(EventTagConfig.TAG_HOUR_CHANGE))
        }
    }
}
