/*
 * Handles the result of a save request: code 200 shows a success tip on btn_save, copies the
 * summary field into the held model and posts the four note texts on the default EventBus. Any
 * other code shows a failure tip on the same button.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.widget.EditText
import android.widget.TextView
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.entity.CSBasicResp
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import com.ixvatra.ljgiu.lw.entity.event.EventTagConfig
import io.reactivex.rxjava3.functions.Consumer
import org.greenrobot.eventbus.EventBus
import java.util.HashMap

/**
 * 保存请求的结果回调：成功时回写备注并通过 EventBus 广播四项内容，失败时提示错误信息。
 */
class SaveResponseConsumer(private val fragment: NoteDuanShiFragment) :
    Consumer<CSBasicResp> {

    override fun accept(it: CSBasicResp) {
        handleSaveResponse(it)
    }

    fun handleSaveResponse(it: CSBasicResp) {
        // The loading tip is hidden on every response, success or failure.
        fragment.hideLoadingTip()
        if (it.code == 200) {
            fragment.callShowSuccessTip(
                fragment.requireView().findViewById<QMUIAlphaTextView>(R.id.btn_save),
                "保存成功"
            )
            // Keeps the held model's summary in step with the text that was just saved.
            NoteDuanShiFragment.getModel(fragment)!!.baZiUserCase.noteSummary =
                fragment.requireView().findViewById<EditText>(R.id.et_extra).text.toString()
            // Keys 0 to 3 hold tv_sw, tv_gj, tv_xi and tv_ji in that order, for subscribers of
            // TAG_REFRESH_DUAN_SHI_NOTE.
            val notesByKey: MutableMap<Int, String> = HashMap()
            notesByKey[0] = fragment.requireView().findViewById<TextView>(R.id.tv_sw).text.toString()
            notesByKey[1] = fragment.requireView().findViewById<TextView>(R.id.tv_gj).text.toString()
            notesByKey[2] = fragment.requireView().findViewById<TextView>(R.id.tv_xi).text.toString()
            notesByKey[3] = fragment.requireView().findViewById<TextView>(R.id.tv_ji).text.toString()
            EventBus.getDefault().post(EventBusBean(EventTagConfig.TAG_REFRESH_DUAN_SHI_NOTE, notesByKey))
        } else {
            fragment.callShowFailTip(
                fragment.requireView().findViewById<QMUIAlphaTextView>(R.id.btn_save),
                "保存失败" + (if (it.msg.isNullOrEmpty()) "！" else "：" + it.msg),
            )
        }
    }
}
