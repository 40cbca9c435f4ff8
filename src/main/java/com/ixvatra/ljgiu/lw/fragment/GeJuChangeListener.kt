/*
 * Asks the user to confirm a new 格局 choice and, only after confirmation, saves it as a case remark
 * on the server. The listener is a (String) -> Unit callback that relies on the fragment for
 * context, model data and loading/text helpers. The dialog's confirm action sends a form POST, and
 * the response path updates a TextView and broadcasts the value over EventBus.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.widget.TextView
import app.login.auth.UserManager
import com.rxjava.rxlife.RxLife
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.dialog.WuXingConfirmDialog
import com.ixvatra.ljgiu.lw.entity.CSBasicResp
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import com.ixvatra.ljgiu.lw.entity.event.EventTagConfig
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.RxHttpFormParam

/**
 * 格局变更监听器
 */
class GeJuChangeListener(private val fragment: CSSimpleInfoFragment) : (String) -> Unit {
    /**
     * An empty result changes only the dialog text, which then shows the model's current geJu, but
     * the empty string itself is still sent as noteGeju.
     */
    override fun invoke(result: String) {
        val ctx = fragment.fragmentContext()
        // 创建并显示确认对话框
        WuXingConfirmDialog(
            ctx,
            "更换格局后，此次展示格局为：" + (result.ifEmpty { fragment.getModel().baZiOpinion.geJu }) + "，重新排盘后将会按照系统计算进行格局展示，断事笔记也会根据您的选择修改。请确认是否修改？")
        {
            fragment.showSavingLoading()
            val saveRequest: RxHttpFormParam = RxHttp.postForm("api/baZi/saveCaseRemark")
            saveRequest.add("appid", "YOUR_APP_ID")
            saveRequest.add("userId", UserManager.getInstance().userId)
            saveRequest.add("caseId", fragment.getModel().baZiUserCase.id)
            saveRequest.add("noteGeju", result)
            // RxLife.toMain delivers both callbacks on the main thread, bound to the fragment's
            // lifecycle, and each callback hides the loading indicator shown above.
            saveRequest.asClass(CSBasicResp::class.java).to(RxLife.toMain(fragment))
                .subscribe({ resp: CSBasicResp ->
                    fragment.hideSavingLoading()
                    if (resp.code == 200) {
                        fragment.invokeSetSuccessText(fragment.view
                            ?.findViewById<TextView>(R.id.tvShuaiWangValue), "修改成功")
                        // Other screens receive the new value under key 1 of this map, e.g.
                        // {1=result}, with the refresh-note tag.
                        val map: MutableMap<Int, String> = HashMap()
                        map[1] = result
                        EventBus.getDefault().post(EventBusBean(EventTagConfig.TAG_REFRESH_DUAN_SHI_NOTE, map))
                    } else {
                        // A non-200 code with msg "x" shows "修改失败：x", while a null or empty msg
                        // shows "修改失败！".
                        fragment.invokeSetText(
                            fragment.view?.findViewById<TextView>(R.id.tvShuaiWangValue),
                            "修改失败" + (if (resp.msg.isNullOrEmpty()) "！" else "：" + resp.msg)
                        )
                    }
                }, { _: Throwable? ->
                    fragment.hideSavingLoading()
                    fragment.invokeSetText(
                        fragment.view?.findViewById<TextView>(R.id.tvShuaiWangValue),
                        "修改失败"
                    )
                })
        }.show()
    }
}
