/*
 * Shows and edits five text details of a case model (career, qualification, wealth, marriage and
 * other information) and saves them with a form POST. initKotlinWidget wires the listeners first.
 * It then reads the model as JSON from preferences on an IO thread, parses it with Gson, and fills
 * the fields on the main thread. Saving compares every field with the model, sends all five values
 * only if one differs, and on a 200 code copies the field texts back into the model so later
 * comparisons use the saved values. mModel is set only by that load, so the save handler checks it
 * before use.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.ixvatra.ljgiu.lw.base.BaseFragment
import app.login.auth.UserManager
import app.util.PreferenceStore
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.rxjava.rxlife.RxLife
import com.lxj.xpopup.XPopup
import com.doris.media.picker.widget.LoadingView
import com.google.gson.Gson
import com.lxj.xpopup.core.BasePopupView
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.dialog.DuanShiSelectDialog
import com.ixvatra.ljgiu.lw.entity.CSBasicModel
import com.ixvatra.ljgiu.lw.entity.CSBasicResp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rxhttp.wrapper.param.RxHttp

class NoteInfoRecordFragment : BaseFragment() {
    /**
     * The two choices listed by the marriage popup; the current text of tv_marry is passed as the
     * preselected value.
     */
    private val maritalOptions: List<String> = listOf("未婚", "已婚")
    /**
     * Only hiding matters: it drops field focus and the keyboard through clearEditFocus, while
     * becoming visible does nothing.
     */
    override fun onVisibleChange(isVisible: Boolean) {
        if (!isVisible) {
            clearEditFocus()
        }
    }

    /**
     * Called once from initKotlinWidget before the model is loaded, so the handlers here may run
     * while mModel is still unset.
     */
    private fun initListener() {
        // Drop focus from the inputs once the soft keyboard is hidden
        QMUIKeyboardHelper.setVisibilityEventListener(mActivity, object : QMUIKeyboardHelper.KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(visible: Boolean, i: Int): Boolean {
                // Show events are ignored; the keyboard is already gone here, so unlike
                // clearEditFocus this only clears focus and does not call hideKeyboard.
                if (!visible) {
                    val etJob = requireView().findViewById<EditText>(R.id.et_job)
                    if (etJob.hasFocus()) {
                        etJob.clearFocus()
                    }
                    val etEdu = requireView().findViewById<EditText>(R.id.et_edu)
                    if (etEdu.hasFocus()) {
                        etEdu.clearFocus()
                    }
                    val etRich = requireView().findViewById<EditText>(R.id.et_rich)
                    if (etRich.hasFocus()) {
                        etRich.clearFocus()
                    }
                    val etExtra = requireView().findViewById<EditText>(R.id.et_extra)
                    if (etExtra.hasFocus()) {
                        etExtra.clearFocus()
                    }
                }
                return false
            }
        })

        val tvMarry: TextView = requireView().findViewById(R.id.tv_marry)
        tvMarry.setOnClickListener(View.OnClickListener {
            // Ignore repeated taps within 400 ms unless the view is checkable
            val currentTimeMillis = System.currentTimeMillis()
            // Example: last accepted tap at 1000 ms, now 1300 ms gives 300 ≤ 400, so the tap is
            // dropped; at 1401 ms the gap is 401 and the tap goes through.
            if (currentTimeMillis - ViewClickKt.getLastClickTime(tvMarry) <= 400L && tvMarry !is Checkable) {
                return@OnClickListener
            }
            // Only accepted taps update the timestamp, so the window counts from the last tap that
            // opened the popup.
            ViewClickKt.setLastClickTime(tvMarry, currentTimeMillis)
            clearEditFocus()
            val builder = XPopup.Builder(mActivity)
            // The popup matches the field's width and sits at the field with no offset or dimmed
            // background; destroy-on-dismiss means each accepted tap builds a new dialog.
            builder.popupWidth(tvMarry.getWidth())
            builder.offsetX(0)
            builder.atView(tvMarry)
            builder.offsetY(0)
            builder.hasShadowBg(false)
            builder.borderRadius(resources.getDimensionPixelSize(com.lfueneo.ghen.R.dimen.dp_4).toFloat())
            builder.isDestroyOnDismiss(true)
            val popup: BasePopupView = DuanShiSelectDialog(
                mActivity, maritalOptions,
                tvMarry.getText().toString()
            ) { tvMarry.setText(it) }
            builder.asCustom(popup)
            popup.show()
        })

        val btnSave: QMUIAlphaTextView = requireView().findViewById(R.id.btn_save)
        btnSave.setOnClickListener(View.OnClickListener {
            // Ignore repeated taps within 400 ms unless the view is checkable
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickKt.getLastClickTime(btnSave) <= 400L && btnSave !is Checkable) {
                return@OnClickListener
            }
            ViewClickKt.setLastClickTime(btnSave, currentTimeMillis)
            clearEditFocus()
            val job: String = requireView().findViewById<EditText>(R.id.et_job).getText().toString()
            // mModel is assigned only when the async load finds stored data, so taps before that,
            // or when nothing was stored, do nothing.
            if (!::mModel.isInitialized) {
                return@OnClickListener
            }
            // The nested checks reach the no-change tip only when all five values equal the model.
            // Example: if only the extra field was edited, the chain gets to the last comparison,
            // fails it and falls through to the request.
            if (job == mModel.baZiUserCase.career) {
                val edu: String =
                    requireView().findViewById<EditText>(R.id.et_edu).getText().toString()
                if (edu == mModel.baZiUserCase.qualification) {
                    val rich: String =
                        requireView().findViewById<EditText>(R.id.et_rich).getText().toString()
                    if (rich == mModel.baZiUserCase.wealth) {
                        val marry: String =
                            requireView().findViewById<TextView>(R.id.tv_marry).getText().toString()
                        if (marry == mModel.baZiUserCase.marriage) {
                            val extra: String =
                                requireView().findViewById<EditText>(R.id.et_extra).getText()
                                    .toString()
                            if (extra == mModel.baZiUserCase.otherInformation) {
                                showTip(btnSave, "暂无修改，无需保存")
                                return@OnClickListener
                            }
                        }
                    }
                }
            }
            // The loading indicator is hidden again in both the success and the error callback.
            showLoading("保存中...")
            // All five current values are sent, not just the changed ones, together with the user
            // id and the case id.
            val param = RxHttp.postForm("api/baZi/saveCaseInformation")
            param.add("appid", "YOUR_APP_ID")
            param.add("userId", UserManager.getInstance().getUserId())
            param.add("caseId", mModel.baZiUserCase.id)
            param.add(
                "career",
                requireView().findViewById<EditText>(R.id.et_job).getText().toString()
            )
            param.add(
                "qualification",
                requireView().findViewById<EditText>(R.id.et_edu).getText().toString()
            )
            param.add(
                "wealth",
                requireView().findViewById<EditText>(R.id.et_rich).getText().toString()
            )
            param.add(
                "marriage",
                requireView().findViewById<TextView>(R.id.tv_marry).getText().toString()
            )
            param.add(
                "otherInformation",
                requireView().findViewById<EditText>(R.id.et_extra).getText().toString()
            )
            // RxLife.toMain delivers the result on the main thread and ties the subscription to
            // this fragment's lifecycle.
            param.asClass(CSBasicResp::class.java)
                .to(RxLife.toMain(this))
                .subscribe(
                    { response: CSBasicResp ->
                        hideLoading()
                        // The model is updated from the fields only on code 200, so after a failed
                        // save the same edits still count as changes next time.
                        if (response.code == 200) {
                            mModel.baZiUserCase.career = requireView().findViewById<EditText>(R.id.et_job).getText().toString()
                            mModel.baZiUserCase.qualification = requireView().findViewById<EditText>(R.id.et_edu).getText().toString()
                            mModel.baZiUserCase.wealth = requireView().findViewById<EditText>(R.id.et_rich).getText().toString()
                            mModel.baZiUserCase.marriage = requireView().findViewById<TextView>(R.id.tv_marry).getText().toString()
                            mModel.baZiUserCase.otherInformation = requireView().findViewById<EditText>(R.id.et_extra).getText().toString()
                            showSuccessTip(btnSave, "保存成功")
                        } else {
                            // Example: an empty or null msg gives "保存失败！"; a msg of "x" gives
                            // "保存失败：x".
                            showTipAlt(
                                btnSave,
                                "保存失败" + (if (response.msg.isNullOrEmpty()) "！" else "：" + response.msg)
                            )
                        }
                    },
                    { _: Throwable ->
                        hideLoading()
                        // Network or parsing errors land here and show a generic failure text with
                        // no server message.
                        showTipAlt(btnSave, "保存失败")
                    })
        })
    }

    /**
     * 清除EditText焦点
     */
    private fun clearEditFocus() {
        // Only the four EditTexts are checked; tv_marry is a TextView opened through the popup and
        // is left alone.
        val etJob = requireView().findViewById<EditText>(R.id.et_job)
        if (etJob.hasFocus()) {
            etJob.clearFocus()
        }
        val etEdu = requireView().findViewById<EditText>(R.id.et_edu)
        if (etEdu.hasFocus()) {
            etEdu.clearFocus()
        }
        val etRich = requireView().findViewById<EditText>(R.id.et_rich)
        if (etRich.hasFocus()) {
            etRich.clearFocus()
        }
        val etExtra = requireView().findViewById<EditText>(R.id.et_extra)
        if (etExtra.hasFocus()) {
            etExtra.clearFocus()
        }
        if (QMUIKeyboardHelper.isKeyboardVisible(mActivity)) {
            // et_edu is simply the view passed to hideKeyboard; the keyboard is hidden whichever
            // field had focus.
            QMUIKeyboardHelper.hideKeyboard(requireView().findViewById<EditText>(R.id.et_edu))
        }
    }

    override fun getLayoutId(): Int {
        // The layout comes from a different package's R class than the view ids used in this
        // fragment.
        return com.lfueneo.ghen.R.layout.fragment_note_info_record
    }

    /**
     * Assigned only on the main thread after a non-null parse; the save handler guards it with
     * ::mModel.isInitialized.
     */
    private lateinit var mModel: CSBasicModel
    override fun initKotlinWidget() {
        initListener()
        // The preference read and the Gson parse run on Dispatchers.IO; all view updates switch to
        // Main.
        lifecycleScope.launch(Dispatchers.IO) {
            val json = PreferenceStore(mContext, "sp_name_cs_detail_data")
                .getString("key_composing_stick_model", "")
            val model = Gson().fromJson(json, CSBasicModel::class.java)
            withContext(Dispatchers.Main) ui@{
                // When nothing usable is stored, the parse yields null, so a tip is shown and
                // mModel stays unassigned, which disables saving.
                if (model == null) {
                    showLoadingTip("暂无数据")
                    return@ui
                }
                mModel = model
                // A value of 0 shows a tip over the content, but the fields below are still filled
                // and saving is not blocked here.
                if (mModel.isSaveCase == 0) {
                    showLoadingTip("未保存的案例不支持此功能")
                }
                requireView().findViewById<EditText>(R.id.et_job)
                    .setText(mModel.baZiUserCase.career)
                requireView().findViewById<EditText>(R.id.et_edu)
                    .setText(mModel.baZiUserCase.qualification)
                requireView().findViewById<EditText>(R.id.et_rich)
                    .setText(mModel.baZiUserCase.wealth)
                requireView().findViewById<TextView>(R.id.tv_marry)
                    .setText(mModel.baZiUserCase.marriage)
                requireView().findViewById<EditText>(R.id.et_extra)
                    .setText(mModel.baZiUserCase.otherInformation)
            }
        }
    }

    /**
     * Used for the empty-data and unsaved-case states; both messages go to the same loadingView.
     */
    private fun showLoadingTip(message: String) {
        requireView().findViewById<LoadingView>(R.id.loadingView).showTip(message)
    }
}
