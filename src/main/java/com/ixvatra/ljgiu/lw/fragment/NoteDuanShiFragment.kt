/*
 * Shows and edits four note texts held in a CSBasicModel's baZiOpinion, plus a save button and a
 * loading view. initKotlinWidget first wires the keyboard and click listeners, then reads a JSON
 * string from preferences on the IO dispatcher, parses it with Gson and hands the result to
 * bindModel on the main thread. onVisibleChange copies the model's notes into the views once
 * mModel is set, and onEvent writes incoming values into both the model and the views. The click
 * listener classes get this fragment and reach the model, keyboard, loading tip and tip helpers
 * through its public members.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.ixvatra.ljgiu.lw.base.BaseFragment
import app.util.PreferenceStore
import com.doris.media.picker.widget.LoadingView
import com.google.gson.Gson
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.entity.CSBasicModel
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import com.ixvatra.ljgiu.lw.entity.event.EventTagConfig

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NoteDuanShiFragment : BaseFragment() {

    /**
     * Set through setModel; onVisibleChange and getModel check isInitialized before reading it,
     * since reading it unset throws.
     */
    private lateinit var mModel: CSBasicModel
    override fun getLayoutId(): Int {
        // The layout comes from the com.lfueneo.ghen R class, while every view id here comes from
        // this package's R.
        return com.lfueneo.ghen.R.layout.fragment_note_duan_shi
    }

    /**
     * On hide, focus and keyboard are dropped; on show, the four notes are copied again from the
     * model so changes made while hidden appear.
     */
    override fun onVisibleChange(isVisible: Boolean) {
        if (!isVisible) {
            hideKeyboard()
        } else if (this::mModel.isInitialized) {
            val tvWangSuai=requireView().findViewById<TextView>(R.id.tv_sw)
            tvWangSuai.text = mModel.baZiOpinion.noteWangSuai

            val tvGeJu=requireView().findViewById<TextView>(R.id.tv_gj)
            tvGeJu.text = mModel.baZiOpinion.noteGeJu

            val tvXi=requireView().findViewById<TextView>(R.id.tv_xi)
            tvXi.text = mModel.baZiOpinion.noteXi

            val tvJi=requireView().findViewById<TextView>(R.id.tv_ji)
            tvJi.text = mModel.baZiOpinion.noteJi
        }
    }

    private fun hideKeyboard() {
        val etExtra = requireView().findViewById<EditText>(R.id.et_extra)
        // Focus is cleared before the keyboard is hidden so the field does not keep focus.
        if (etExtra.hasFocus()) {
            // 清除焦点
            etExtra.clearFocus()
        }
        if (QMUIKeyboardHelper.isKeyboardVisible(mActivity)) {
            QMUIKeyboardHelper.hideKeyboard(etExtra)
        }
    }
    private fun showLoadingTip(tip: String) {
        requireView().findViewById<LoadingView>(R.id.loadingView).showTip(tip)
    }

    override fun initKotlinWidget() {
        initListeners()
        // lifecycleScope ties the load to the fragment's lifecycle; the switch back to Main is
        // needed because bindModel touches views.
        lifecycleScope.launch(Dispatchers.IO) {
            val jsonStickModel = PreferenceStore(mContext, "sp_name_cs_detail_data")
                .getString("key_composing_stick_model", "")
            val gson = Gson()
            val tmpModel = gson.fromJson(jsonStickModel, CSBasicModel::class.java)
            withContext(Dispatchers.Main) {
                bindModel(tmpModel)
            }
        }
    }

    fun initListeners() {
        // Kept so the keyboard listener can later tell whether the fragment still shows this same
        // view.
        val listenerView = requireView()
        // The listener is registered on the activity, not the view, so it can outlive this view;
        // the check below handles that.
        QMUIKeyboardHelper.setVisibilityEventListener(
            mActivity,
            object : QMUIKeyboardHelper.KeyboardVisibilityEventListener {
                override fun onVisibilityChanged(it: Boolean, height: Int): Boolean {
                    // A listener whose view is gone or replaced removes itself.
                    if (this@NoteDuanShiFragment.view !== listenerView) {
                        return true
                    }
                    // When the keyboard closes, the extra field loses focus too, matching what
                    // hideKeyboard does.
                    if (!it) {
                        val etExtra = listenerView.findViewById<EditText>(R.id.et_extra)
                        if (etExtra.hasFocus()) {
                            // 清除焦点
                            etExtra.clearFocus()
                        }
                    }
                    // Returning false keeps the listener registered.
                    return false
                }
            })
        // Each note view gets its own listener class, built from the clicked view, the number 400
        // and this fragment.
        val tvWangSuai=requireView().findViewById<TextView>(R.id.tv_sw)
        tvWangSuai.setOnClickListener(
            ShuaiWangClickListener(
                tvWangSuai,
                400
            ,this)
        )
        val tvGeJu=requireView().findViewById<TextView>(R.id.tv_gj)
        tvGeJu.setOnClickListener(
            GeJuClickListener(
                tvGeJu,
                400
            ,this)
        )
        val tvXi=requireView().findViewById<TextView>(R.id.tv_xi)
        tvXi.setOnClickListener(
            XiSelectClickListener(
                tvXi,
                400
            ,this)
        )
        val tvJi=requireView().findViewById<TextView>(R.id.tv_ji)
        tvJi.setOnClickListener(
            JiSelectClickListener(
                tvJi,
                400
            ,this)
        )
        // The save button is built the same way as the four note views.
        val btnSave=requireView().findViewById<QMUIAlphaTextView>(R.id.btn_save)
        btnSave.setOnClickListener(
            SaveNoteClickListener(
                btnSave,
                400
            ,this)
        )
    }

    /**
     * MAIN_ORDERED delivers on the main thread but queues the call, so a poster on the main thread
     * finishes first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onEvent(event: EventBusBean) {
        // Only the refresh tag with a HashMap payload is handled; the cast to Int keys and String
        // values is not checked.
        if (event.tag == EventTagConfig.TAG_REFRESH_DUAN_SHI_NOTE && event.object1 != null && event.object1 is HashMap<*, *>) {
            @Suppress("UNCHECKED_CAST")
            val map = event.object1 as HashMap<Int, String>
            // An empty map changes nothing.
            if (map.keys.isNullOrEmpty()) {
                return
            }
            // keys: 0 旺衰, 1 格局, 2 喜, 3 忌
            for (key in map.keys) {
                // For example {1 to "x", 3 to null} sets noteGeJu to "x" and shows it, and sets
                // noteJi to "" because a null value falls back to an empty string; keys outside 0
                // to 3 are skipped.
                when (key) {
                    0 -> {
                        mModel.baZiOpinion.noteWangSuai = map[key] ?: ""
                        requireView().findViewById<TextView>(R.id.tv_sw).text = mModel.baZiOpinion.noteWangSuai
                    }
                    1 -> {
                        mModel.baZiOpinion.noteGeJu = map[key] ?: ""
                        requireView().findViewById<TextView>(R.id.tv_gj).text = mModel.baZiOpinion.noteGeJu
                    }
                    2 -> {
                        mModel.baZiOpinion.noteXi = map[key] ?: ""
                        requireView().findViewById<TextView>(R.id.tv_xi).text = mModel.baZiOpinion.noteXi
                    }
                    3 -> {
                        mModel.baZiOpinion.noteJi = map[key] ?: ""
                        requireView().findViewById<TextView>(R.id.tv_ji).text = mModel.baZiOpinion.noteJi
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Members its listeners and the model binding use
    val model: CSBasicModel
        get() = mModel

    /**
     * Replaces the model without touching the views; they pick up its notes on the next visibility
     * change.
     */
    fun setModel(model: CSBasicModel) {
        mModel = model
    }

    /**
     * These wrappers let the listener classes reach the fragment's private helpers.
     */
    fun callHideKeyboard() = hideKeyboard()
    /**
     * Both this and getHostActivity return the same mActivity.
     */
    fun getActivityOf(): Activity = mActivity
    fun getHostActivity(): Activity = mActivity
    fun callShowTipMessage(tip: String) = showLoadingTip(tip)
    /**
     * Hides the whole LoadingView, whereas showLoadingTip only calls showTip on it.
     */
    fun hideLoadingTip() {
        requireView().findViewById<LoadingView>(R.id.loadingView).visibility = View.GONE
    }

    /**
     * Both forward to the base class tip helpers with the given view and message.
     */
    fun callShowFailTip(view: View, msg: String) = showTipAlt(view, msg)
    fun callShowSuccessTip(view: View, msg: String) = showSuccessTip(view, msg)


    companion object {
        // Returns null rather than throwing when no model has been set yet.
        fun getModel(fragment: NoteDuanShiFragment): CSBasicModel? =
            if (fragment::mModel.isInitialized) fragment.mModel else null

        // Does the same as callShowTipMessage, but takes the fragment as an argument.
        fun showMessage(fragment: NoteDuanShiFragment, msg: String) = fragment.showLoadingTip(msg)

        // Ten strength labels in a fixed order, the last one for an unknown strength.
        val strengthLevels = listOf("身旺", "偏旺", "平和", "偏弱", "身弱", "从强", "从弱", "假从强", "假从弱", "未知")

        /**
         * 格局名称
         */
        val geJuNames = listOf(
            "建禄格", "劫财格", "食神格", "伤官格", "正财格", "偏财格", "正印格", "偏印格",
            "正官格", "七杀格", "曲直格", "炎上格", "稼樯格", "从革格", "润下格",
            "从儿格", "从财格", "从杀格", "从强格", "从弱格"
        )

        /**
         * 五行名称
         */
        val wuXingNames = listOf("金", "木", "水", "火", "土")
    }
}
