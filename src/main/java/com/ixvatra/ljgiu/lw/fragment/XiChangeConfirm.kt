/*
 * Runs as a no-argument callback. It shows the fragment's saving tip and posts result as noteXi of
 * the fragment's current case, hiding the tip again when the request ends either way. Success and
 * failure text both go to tvShuaiWangValue through the fragment's helpers. Only a code of 200 also
 * posts the refresh event, with result under key 2.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.widget.TextView
import app.login.auth.UserManager
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.entity.CSBasicResp
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import com.ixvatra.ljgiu.lw.entity.event.EventTagConfig
import com.rxjava.rxlife.RxLife
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

/**
 * Saves the chosen xi as the case's noteXi once confirmed; on success the page shows it (event 100012, key 2).
 */
class XiChangeConfirm(private val fragment: CSSimpleInfoFragment, private val result: String) : () -> Unit {
    override fun invoke() {
        fragment.showSavingLoading()
        RxHttp.postForm("api/baZi/saveCaseRemark")
            .add("appid", "YOUR_APP_ID")
            .add("userId", UserManager.getInstance().getUserId())
            .add("caseId", fragment.mModel.baZiUserCase.id)
            .add("noteXi", result)
            .asClass(CSBasicResp::class.java)
            .to(RxLife.toMain(fragment))
            .subscribe({
                fragment.hideSavingLoading()
                // The view is looked up only when the answer arrives; it is null if the fragment
                // has no view by then, and the helpers are given that null.
                val view = fragment.view?.findViewById<TextView>(R.id.tvShuaiWangValue)
                if (it.code == 200) {
                    fragment.invokeSetSuccessText(view, "修改成功")
                    EventBus.getDefault().post(EventBusBean(EventTagConfig.TAG_REFRESH_DUAN_SHI_NOTE, hashMapOf(2 to result)))
                } else {
                    // A null or empty msg gives 修改失败！, and any other msg gives 修改失败：msg.
                    fragment.invokeSetText(view, "修改失败" + (if (it.msg.isNullOrEmpty()) "！" else "：" + it.msg))
                }
            }, {
                fragment.hideSavingLoading()
                fragment.invokeSetText(fragment.view?.findViewById(R.id.tvShuaiWangValue), "修改失败")
            })
    }
}
