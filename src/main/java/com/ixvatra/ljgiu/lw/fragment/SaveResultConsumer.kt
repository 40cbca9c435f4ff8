/*
 * Handles the save response: accept forwards to onResponse, which reports success or failure in
 * tvShuaiWangValue and, on success, posts the saved result on EventBus under
 * TAG_REFRESH_DUAN_SHI_NOTE.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.widget.TextView
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.entity.CSBasicResp
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import com.ixvatra.ljgiu.lw.entity.event.EventTagConfig
import org.greenrobot.eventbus.EventBus
import io.reactivex.rxjava3.functions.Consumer

class SaveResultConsumer(private val fragment: CSSimpleInfoFragment, private val result: String) : Consumer<CSBasicResp> {
    override fun accept(p0: CSBasicResp) {
        onResponse(p0)
    }

    /**
     * The saving tip is hidden on every response, before the code is checked.
     */
    fun onResponse(t: CSBasicResp) {
        fragment.hideSavingLoading()
        // Only code 200 counts as success; every other code takes the failure branch.
        if (t.code == 200) {
            fragment.invokeSetSuccessText(
                fragment.view?.findViewById<TextView>(R.id.tvShuaiWangValue), "修改成功"
            )
            val map = HashMap<Int, String>()
            // The result goes under key 3, where SaveResultConsumerZero uses key 0; the map holds
            // just that one entry.
            map[3] = result
            EventBus.getDefault()
                .post(EventBusBean(EventTagConfig.TAG_REFRESH_DUAN_SHI_NOTE, map))
        } else {
            // With msg "timeout" the text becomes 修改失败：timeout, while a null or empty msg gives
            // 修改失败！.
            fragment.invokeSetText(
                fragment.view?.findViewById<TextView>(R.id.tvShuaiWangValue), "修改失败" + (
                        if (t.msg.isNullOrEmpty()) "！"
                        else "：" + t.msg
                        )
            )
        }
    }
}
