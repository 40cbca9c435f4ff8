/*
 * A dialog that shows a case name and lets the user edit that case's remark, then posts the new
 * remark to the server. The close and confirm buttons each ignore repeat clicks within 400 ms,
 * using a last-click time stored per view through ViewClickKt, and both hide the keyboard before
 * acting. Confirm sends nothing when the text still equals the original remark. Otherwise it shows
 * loading on the host activity, posts the form to saveCaseRemark, and on code 200 hands the new
 * text to onCallback and dismisses. A keyboard listener clears focus from the input when the
 * keyboard hides.
 */
package com.ixvatra.ljgiu.lw.dialog

import android.app.Activity
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.ixvatra.ljgiu.lw.base.BaseDialog
import app.login.auth.UserManager
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.rxjava.rxlife.RxLife
import com.lfueneo.ghen.R
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.ixvatra.ljgiu.lw.R as LwR
import com.ixvatra.ljgiu.lw.base.BaseActivity
import com.ixvatra.ljgiu.lw.entity.CSBasicResp
import rxhttp.wrapper.param.RxHttp
import java.lang.ref.WeakReference

/**
 * The id is sent as caseId, and caseRemark both fills the input and serves as the baseline for
 * change detection. The confirm path casts mContext to BaseActivity, so any other Activity throws
 * ClassCastException there.
 */
class ComposingDescInputDialog(val mContext: Activity, val id: Long, val caseName: String, val caseRemark: String, val onCallback: (String) -> Unit) : BaseDialog(mContext) {
    override fun getContentViewId(): Int {
        return R.layout.dialog_composing_desc_input
    }

    override fun initView() {
        findViewById<TextView>(LwR.id.tv_name).text = caseName
        findViewById<EditText>(LwR.id.et_desc).setText(caseRemark)
        findViewById<ImageView>(LwR.id.ivClose).let { imgView ->
            imgView.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                // ignore repeated clicks within 400 ms
                if (currentTimeMillis - ViewClickKt.getLastClickTime(imgView) > 400L || imgView is Checkable) {
                    ViewClickKt.setLastClickTime(imgView, currentTimeMillis)
                    if(QMUIKeyboardHelper.isKeyboardVisible(mContext)) {QMUIKeyboardHelper.hideKeyboard(findViewById<EditText>(LwR.id.et_desc))}
                    dismiss()
                }
            }
        }

        // drop the focus from the input once the keyboard is hidden
        val etDescRef = WeakReference(findViewById<EditText>(LwR.id.et_desc))
        // The listener reaches the input only through a weak reference, so once the EditText is
        // collected the callback does nothing.
        QMUIKeyboardHelper.setVisibilityEventListener(
            mContext,
            object : QMUIKeyboardHelper.KeyboardVisibilityEventListener {
                override fun onVisibilityChanged(visible: Boolean, keyboardHeight: Int): Boolean {
                    if (!visible) {
                        val etDesc = etDescRef.get()
                        if (etDesc != null && etDesc.hasFocus()) {
                            etDesc.clearFocus()
                        }
                    }
                    return false
                }
            }
        )
        findViewById<QMUIAlphaTextView>(LwR.id.btn_confirm).let { tvConfirm ->
            tvConfirm.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                // ignore repeated clicks within 400 ms
                if (currentTimeMillis - ViewClickKt.getLastClickTime(tvConfirm) > 400L || tvConfirm is Checkable) {
                    ViewClickKt.setLastClickTime(tvConfirm, currentTimeMillis)
                    if(QMUIKeyboardHelper.isKeyboardVisible(mContext)) {QMUIKeyboardHelper.hideKeyboard(findViewById<EditText>(LwR.id.et_desc))}
                    // The comparison is exact, so a change in whitespace alone still counts as an
                    // edit. Returning here happens before loading is shown, so no request is made.
                    if(findViewById<EditText>(LwR.id.et_desc).text.toString() == caseRemark) {
                        (mContext as BaseActivity).showTipAlt(findViewById<QMUIAlphaTextView>(LwR.id.btn_confirm), "暂无修改，无需保存")
                        return@setOnClickListener
                    }
                    (mContext as BaseActivity).showLoading()
                    val request = RxHttp.postForm("api/baZi/saveCaseRemark")
                    request.add("appid", "YOUR_APP_ID")
                    request.add("userId", UserManager.getInstance().userId)
                    request.add("caseId", id)
                    request.add("caseRemark", findViewById<EditText>(LwR.id.et_desc).text.toString())

                    // RxLife.toMain delivers the result on the main thread and ties the
                    // subscription to the confirm button's lifecycle.
                    request.asClass(CSBasicResp::class.java)
                        .to(RxLife.toMain(findViewById<QMUIAlphaTextView>(LwR.id.btn_confirm)))
                        .subscribe({ resp ->
                            (mContext as BaseActivity).dismissLoading()
                            // Only code 200 counts as saved. The callback gets the input's text as
                            // it is when the response arrives, not as it was when the request was
                            // sent.
                            if (resp.code == 200) {
                                Toast.makeText(mContext,"保存成功",Toast.LENGTH_SHORT).show()
                                onCallback(findViewById<EditText>(LwR.id.et_desc).text.toString())
                                dismiss()
                            } else {
                                (mContext as BaseActivity).showTip(findViewById<QMUIAlphaTextView>(LwR.id.btn_confirm),"保存失败" + (("！").takeIf { resp.msg.isNullOrEmpty() } ?: ("：${resp.msg}")))
                            }
                        }, { throwable ->
                            (mContext as BaseActivity).dismissLoading()
                            (mContext as BaseActivity).showTip(findViewById<QMUIAlphaTextView>(LwR.id.btn_confirm),"保存失败！！！")
                        })
                }
            }
        }
    }
}
