/*
 * Debounced save handler for the note form. On an accepted click it hides the keyboard and
 * compares the five note fields (tv_sw, tv_gj, tv_xi, tv_ji, et_extra) with the values held in
 * fragment.model. If anything differs, it posts them as a form to api/baZi/saveCaseNote. The
 * response is parsed as CSBasicResp and delivered to SaveResponseConsumer on success or to
 * NoteSaveErrorConsumer on failure; the error consumer hides the loading tip shown before the
 * request.
 */
package com.ixvatra.ljgiu.lw.fragment

import tai.mengzhu.circle.util.ext.ViewClickKt
import app.login.auth.UserManager
import com.rxjava.rxlife.RxLife

import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView

import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.entity.CSBasicResp

import rxhttp.wrapper.param.RxHttp

class SaveNoteClickListener(
    private val target: View,
    interval: Long, val fragment: NoteDuanShiFragment

) : View.OnClickListener {
    private val interval: Long

    init {
        this.interval = interval
    }

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        val lastClick = ViewClickKt.getLastClickTime(target)
        // 距上次点击超过间隔，或 View 可选中时才响应
        if (currentTime - lastClick > interval || target is Checkable) {
            // 记录当前点击时间
            ViewClickKt.setLastClickTime(
                target,
                currentTime
            )
            val btn = target as QMUIAlphaTextView
            //隐藏键盘
            fragment.callHideKeyboard()
            // 内容与已保存的笔记一致时不提交
            if (fragment.requireView().findViewById<TextView>(R.id.tv_sw).text
                    .toString() == fragment.model.baZiOpinion.noteWangSuai
                && fragment.requireView().findViewById<TextView>(R.id.tv_gj).text.toString() ==
                fragment.model.baZiOpinion.noteGeJu && fragment.requireView()
                    .findViewById<TextView>(R.id.tv_xi).text.toString() ==
                fragment.model.baZiOpinion.noteXi && fragment.requireView()
                    .findViewById<TextView>(R.id.tv_ji).text.toString() ==
                fragment.model.baZiOpinion.noteJi && fragment.requireView()
                    .findViewById<EditText>(R.id.et_extra).text.toString() ==
                fragment.model.baZiUserCase.noteSummary
            ) {
                fragment.callShowFailTip(
                    fragment.requireView().findViewById<QMUIAlphaTextView>(R.id.btn_save),
                    "暂无修改，无需保存"
                )
                // Returning here sends no request, but the click time was already recorded, so the
                // next tap still has to wait out the interval.
                return
            }
            // NoteSaveErrorConsumer hides this tip when the request fails.
            fragment.callShowTipMessage("保存中...")
            val request = RxHttp.postForm("api/baZi/saveCaseNote")
            request.add("appid", "YOUR_APP_ID")
            request.add(
                "userId",
                UserManager.getInstance().userId
            )
            request.add("caseId", fragment.model.baZiUserCase.id)
            request.add(
                "noteShuaiwang",
                fragment.requireView().findViewById<TextView>(R.id.tv_sw).text.toString()
            )
            request.add(
                "noteGeju",
                fragment.requireView().findViewById<TextView>(R.id.tv_gj).text.toString()
            )
            request.add(
                "noteXi",
                fragment.requireView().findViewById<TextView>(R.id.tv_xi).text.toString()
            )
            request.add(
                "noteJi",
                fragment.requireView().findViewById<TextView>(R.id.tv_ji).text.toString()
            )
            request.add(
                "noteSummary",
                fragment.requireView().findViewById<EditText>(R.id.et_extra).text.toString()
            )

            // RxLife.toMain moves delivery to the main thread and disposes the request with the
            // fragment's lifecycle. This lets both consumers work with the fragment's views.
            request.asClass(CSBasicResp::class.java)
                .to(RxLife.toMain(fragment))
                .subscribe(
                    SaveResponseConsumer(fragment),
                    NoteSaveErrorConsumer(fragment)
                )

        }

    }
}
