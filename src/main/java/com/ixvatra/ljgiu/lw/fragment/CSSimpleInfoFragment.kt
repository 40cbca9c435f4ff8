/*
 * Shows a chart summary page. On widget init it reads the cached CSBasicModel JSON from
 * preferences on the IO dispatcher, then passes it to bindBasicInfo on the main thread. mModel is
 * the state shared by every render method, click handler and event handler, and all except
 * onVisibleChange read it without checking, so it must be assigned before they run. Note edits
 * arrive as EventBus events: each one updates mModel, refreshes the matching label and writes the
 * whole model back under the preference key it was read from. Helper listener classes and
 * callbacks are given this fragment and reach its private rendering through the public wrappers
 * near the end.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.animation.ObjectAnimator
import android.content.Context
import android.annotation.SuppressLint
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.ixvatra.ljgiu.lw.activity.WebActivity
import com.ixvatra.ljgiu.lw.base.BaseFragment
import app.login.auth.UserManager
import app.util.PreferenceStore
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.gson.Gson
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.dialog.ComposingDescInputDialog
import com.ixvatra.ljgiu.lw.dialog.WuXingCustomizeDialog
import com.ixvatra.ljgiu.lw.entity.CSBasicModel
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import com.ixvatra.ljgiu.lw.entity.event.EventTagConfig
import com.ixvatra.ljgiu.lw.loginAndVip.model.UserEvent
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils
import com.ixvatra.ljgiu.lw.util.data.AnalysisMethods
import tai.mengzhu.circle.util.ext.singleClick
import kotlinx.android.synthetic.main.fragment_simple_info.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rxhttp.wrapper.utils.GsonUtil

/**
 * Suppresses the lint warning about passing concatenated strings to setText, which the value
 * labels below do throughout.
 */
@SuppressLint("SetTextI18n")
class CSSimpleInfoFragment : BaseFragment() {

    /**
     * Chart data shared by the whole page. It is lateinit, so any read before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mModel: CSBasicModel

    /**
     * One animator per element bar. Each is kept so animateWuXing can pause it if it is still
     * running before a new animation starts on the same bar.
     */
    private var goldAnimator: ObjectAnimator? = null
    private var woodAnimator: ObjectAnimator? = null
    private var waterAnimator: ObjectAnimator? = null
    private var fireAnimator: ObjectAnimator? = null
    private var earthAnimator: ObjectAnimator? = null

    //进度条刻度倍数
    private val progressUnit = 1000

    //进度动画时长
    private val animDuration = 800L

    override fun getLayoutId(): Int {
        return R.layout.fragment_simple_info
    }

    /**
     * Each time the page becomes visible, re-shows the four opinion values. The isInitialized
     * guard covers a visibility callback that arrives before the asynchronously loaded model has
     * been bound.
     */
    override fun onVisibleChange(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            if (this::mModel.isInitialized) {
                Log.d("tvShuaiWangValue1", "onEvent: " + mModel.baZiOpinion.noteWangSuai)
                // The user's note wins whenever it is non-empty. For example, a null or ""
                // noteWangSuai shows the computed wangSuai instead.
                tvShuaiWangValue?.text =
                    if (mModel.baZiOpinion.noteWangSuai.isNullOrEmpty()) mModel.baZiOpinion.wangSuai else mModel.baZiOpinion.noteWangSuai
                tvGeJuValue?.text =
                    if (mModel.baZiOpinion.noteGeJu.isNullOrEmpty()) mModel.baZiOpinion.geJu else mModel.baZiOpinion.noteGeJu
                tvXiValue?.text =
                    if (mModel.baZiOpinion.noteXi.isNullOrEmpty()) mModel.baZiOpinion.xi else mModel.baZiOpinion.noteXi
                tvJiValue?.text =
                    if (mModel.baZiOpinion.noteJi.isNullOrEmpty()) mModel.baZiOpinion.ji else mModel.baZiOpinion.noteJi
            }
        }
    }

    /**
     * Looks up the text for mModel.baZi.diZhiMonth and splits it on the full-width semicolon into
     * tag labels.
     */
    private fun renderDeLing() {
        val deLingResult = AnalysisMethods.getDeLing(mModel.baZi.diZhiMonth)
        val splits =
            deLingResult.split("；")
        if (splits.isEmpty()) {
            viewDeLing?.visibility = View.GONE
        } else {
            viewDeLing?.visibility = View.VISIBLE
            // The first five pieces go to tvDeLing1 to tvDeLing5 in order, so the looked-up text
            // must split into at least five pieces. For example, "a；b；c；d；e" gives the tags a to
            // e.
            setTagText(tvDeLing1, splits[0])
            setTagText(tvDeLing2, splits[1])
            setTagText(tvDeLing3, splits[2])
            setTagText(tvDeLing4, splits[3])
            setTagText(tvDeLing5, splits[4])
        }
    }

    //称骨
    private fun renderGuZhong() {
        // Hides the panel and returns when any input the calculation needs is empty, or when
        // nongLiMonth is the placeholder "*". This means getChengGu is only called with all values
        // present.
        if (TextUtils.isEmpty(mModel.baZi.tianGanYear) ||
            TextUtils.isEmpty(mModel.baZi.diZhiYear) ||
            TextUtils.isEmpty(mModel.baZi.nongLiMonth) ||
            TextUtils.equals(mModel.baZi.nongLiMonth, "*") ||
            TextUtils.isEmpty(mModel.baZi.nongLiDay) ||
            TextUtils.isEmpty(mModel.baZi.nongLiHour)
        ) {
            viewGuZhong.isVisible = false
            return
        }
        // The year is passed as a single string: tianGanYear followed by diZhiYear.
        val s = mModel.baZi.tianGanYear + mModel.baZi.diZhiYear
        // The last argument is the run-yue switch state. Toggling that switch calls this method
        // again, so the result can change without any other input changing.
        val re =
            AnalysisMethods.getChengGu(
                s,
                mModel.baZi.nongLiMonth,
                mModel.baZi.nongLiDay,
                mModel.baZi.nongLiHour,
                switchRunYue.isChecked
            )
        // Reads the result map by the keys "zhong" and "desc". A missing key would be printed as
        // the text null, because String concatenation turns null into "null".
        tvChengGuContent?.text = ("重量  " + re["zhong"] + "\n" + re["desc"])
        // Even with valid inputs, the panel is shown only when the feature switch allows it.
        viewGuZhong.isVisible = FuncSwitchUtils.isShowGuZhong()
    }

    /**
     * Chooses the unlock overlay on the main thread whenever a UserEvent arrives. A logged-in user
     * gets a version tip if the feature switch is off, a VIP tip if it is on but the user is not
     * VIP, and no overlay if the user is VIP. When nobody is logged in, nothing is changed, so the
     * overlay keeps whatever state it had.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(event: UserEvent) {
        //解锁
        if (UserManager.getInstance().isLogin()) {
            if (!FuncSwitchUtils.isShowFunc()) {
                viewVipUnlock.isVisible = true
                viewVipUnlock.setDialogType(viewVipUnlock.TYPE_VERSION_TIP)
            } else {
                if (!UserManager.getInstance().isVip()) {
                    viewVipUnlock.isVisible = true
                    viewVipUnlock.setDialogType(viewVipUnlock.TYPE_VIP_TIP)
                } else {
                    viewVipUnlock.isVisible = false
                }
            }
        }
    }

    /**
     * Runs in a fixed order: the 28-star and 64-trigram views are shown or hidden together by the
     * feature switch, then the cache load is launched, then clicks are wired. The click wiring
     * runs immediately and does not wait for the coroutine to deliver the model.
     */
    override fun initKotlinWidget() {
        //28星宿+六十四卦
        if (FuncSwitchUtils.isShowFunc()) {
            view28Star.isVisible = true
            view64Trigram.isVisible = true
        } else {
            view28Star.isVisible = false
            view64Trigram.isVisible = false
        }

        //读取本地缓存的排盘数据
        lifecycleScope.launch(Dispatchers.IO) {
            // The same preference file name and key are written by onEvent, so saved note edits
            // come back here on the next load.
            val cache =
                PreferenceStore(mContext, "sp_name_cs_detail_data").getString(
                    "key_composing_stick_model",
                    ""
                )
            // Gson returns null for empty input, so localModel is null when nothing has been
            // cached yet.
            val localModel = Gson().fromJson(cache, CSBasicModel::class.java)
            // Switches back to the main thread because binding touches views.
            withContext(Dispatchers.Main) {
                // Fills the page and then sets up the tabs, animating tab 0, the DeLing tags and the bone weight.
                bindBasicInfo(this@CSSimpleInfoFragment, localModel)
            }
        }

        //点击
        bindClickListeners()
    }

    /**
     * Sets a tag's text, a white background and the black444 text colour. Every call uses ?. so
     * that a missing view is simply skipped.
     */
    private fun setTagText(textView: TextView?, text: String?) {
        textView?.text = text
        textView?.setBackgroundColor(
            ContextCompat.getColor(
                mContext,
                R.color.white
            )
        )
        textView?.setTextColor(
            ContextCompat.getColor(
                mContext,
                R.color.black444
            )
        )
    }

    //断语修改后更新显示并保存
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventBusBean) {
        // Only the refresh-note tag is handled. The payload maps an opinion slot to new note text:
        // 0 is WangSuai, 1 is GeJu, 2 is Xi and 3 is Ji; any other key is ignored.
        if (event.tag == EventTagConfig.TAG_REFRESH_DUAN_SHI_NOTE) {
            if (event.`object1` != null) {
                if (event.`object1` is HashMap<*, *>) {
                    // The cast is unchecked: keys are used as Int slot numbers and values are read
                    // as String.
                    val map = event.`object1` as HashMap<Int, String>
                    if (map.keys.isNullOrEmpty()) return
                    // Each key updates its note, refreshes its label and rewrites the whole model
                    // to the cache. A map with three keys therefore writes the cache three times.
                    for (key in map.keys) {
                        when (key) {
                            0 -> {
                                // A null value is stored as "", which makes the label fall back to
                                // the computed value. The order of labelling and saving differs
                                // between branches, but the end state is the same.
                                mModel.baZiOpinion.noteWangSuai = (map[key]) ?: ""
                                tvShuaiWangValue?.text =
                                    if (mModel.baZiOpinion.noteWangSuai.isNullOrEmpty()) mModel.baZiOpinion.wangSuai else mModel.baZiOpinion.noteWangSuai
                                // Stores the fully serialized model under the key that
                                // initKotlinWidget reads, so the note survives a reload of the
                                // page.
                                PreferenceStore(
                                    mContext,
                                    "sp_name_cs_detail_data"
                                ).putString(
                                    "key_composing_stick_model",
                                    GsonUtil.toJson(mModel)
                                )
                            }
                            1 -> {
                                mModel.baZiOpinion.noteGeJu = (map[key]) ?: ""
                                PreferenceStore(
                                    mContext,
                                    "sp_name_cs_detail_data"
                                ).putString(
                                    "key_composing_stick_model",
                                    GsonUtil.toJson(mModel)
                                )
                                tvGeJuValue?.text =
                                    if (mModel.baZiOpinion.noteGeJu.isNullOrEmpty()) mModel.baZiOpinion.geJu else mModel.baZiOpinion.noteGeJu
                            }
                            2 -> {
                                mModel.baZiOpinion.noteXi = (map[key]) ?: ""
                                PreferenceStore(
                                    mContext,
                                    "sp_name_cs_detail_data"
                                ).putString(
                                    "key_composing_stick_model",
                                    GsonUtil.toJson(mModel)
                                )
                                tvXiValue?.text =
                                    if (mModel.baZiOpinion.noteXi.isNullOrEmpty()) mModel.baZiOpinion.xi else mModel.baZiOpinion.noteXi
                            }
                            3 -> {
                                mModel.baZiOpinion.noteJi = (map[key]) ?: ""
                                PreferenceStore(
                                    mContext,
                                    "sp_name_cs_detail_data"
                                ).putString(
                                    "key_composing_stick_model",
                                    GsonUtil.toJson(mModel)
                                )
                                tvJiValue?.text =
                                    if (mModel.baZiOpinion.noteJi.isNullOrEmpty()) mModel.baZiOpinion.ji else mModel.baZiOpinion.noteJi
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Tab positions 0, 1 and 2 match the cases in animateWuXing. Selecting a tab re-animates the
     * bars, while reselecting the current tab does nothing.
     */
    private fun setupTabs() {
        tabLayoutWuXing.setTabData(arrayOf("五行能量", "五行个数", "藏干数"))
        tabLayoutWuXing.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                animateWuXing(position)
            }

            override fun onTabReselect(position: Int) {

            }
        })
    }


    /**
     * Redraws the five element bars for one tab. It pauses any running animators, records each
     * bar's fill as a fraction of its old max, then sets new labels and a new max. Each bar then
     * animates from that fraction of the new max to value × progressUnit over animDuration.
     * Keeping the fraction makes a bar start where it visually was, even though the scale changed.
     */
    private fun animateWuXing(tabIndex: Int) {
        if (goldAnimator?.isRunning == true) goldAnimator?.pause()
        if (woodAnimator?.isRunning == true) woodAnimator?.pause()
        if (waterAnimator?.isRunning == true) waterAnimator?.pause()
        if (fireAnimator?.isRunning == true) fireAnimator?.pause()
        if (earthAnimator?.isRunning == true) earthAnimator?.pause()

        // A max of zero gives -1, which later means "start from the full bar". Example: progress
        // 30000 of max 100000 gives 0.3.
        val goldStart =
            if (progressBarGold.max > 0) progressBarGold.progress.toFloat() / progressBarGold.max else -1f
        val woodStart =
            if (progressBarWood.max > 0) progressBarWood.progress.toFloat() / progressBarWood.max else -1f
        val waterStart =
            if (progressBarWater.max > 0) progressBarWater.progress.toFloat() / progressBarWater.max else -1f
        val fireStart =
            if (progressBarFire.max > 0) progressBarFire.progress.toFloat() / progressBarFire.max else -1f
        val earthStart =
            if (progressBarEarth.max > 0) progressBarEarth.progress.toFloat() / progressBarEarth.max else -1f

        var goldEnd = 0
        var woodEnd = 0
        var waterEnd = 0
        var fireEnd = 0
        var earthEnd = 0
        when (tabIndex) {
            // Energy tab. Values are percentages, so max is 100 × 1000 = 100000, and 25% animates
            // to 25000, a quarter of the bar.
            0 -> {
                tvGoldValue?.text = "${mModel.baZiOpinion.jingEnergy}%" + " " + mModel.baZiOpinion.jingName
                tvWoodValue?.text = "${mModel.baZiOpinion.muEnergy}%" + " " + mModel.baZiOpinion.muName
                tvWaterValue?.text = "${mModel.baZiOpinion.shuiEnergy}%" + " " + mModel.baZiOpinion.shuiName
                tvFireValue?.text = "${mModel.baZiOpinion.huoEnergy}%" + " " + mModel.baZiOpinion.huoName
                tvEarthValue?.text = "${mModel.baZiOpinion.tuEnergy}%" + " " + mModel.baZiOpinion.tuName
                progressBarGold?.max = progressUnit * 100
                progressBarWood?.max = progressUnit * 100
                progressBarWater?.max = progressUnit * 100
                progressBarFire?.max = progressUnit * 100
                progressBarEarth?.max = progressUnit * 100

                goldEnd = mModel.baZiOpinion.jingEnergy
                woodEnd = mModel.baZiOpinion.muEnergy
                waterEnd = mModel.baZiOpinion.shuiEnergy
                fireEnd = mModel.baZiOpinion.huoEnergy
                earthEnd = mModel.baZiOpinion.tuEnergy
            }

            // Count tab. Max is 8 × 1000 = 8000, so a count of 2 animates to 2000, a quarter of
            // the bar.
            1 -> {
                tvGoldValue?.text = "${mModel.baZiOpinion.jingCount}" + "个 " + mModel.baZiOpinion.jingName
                tvWoodValue?.text = "${mModel.baZiOpinion.muCount}" + "个 " + mModel.baZiOpinion.muName
                tvWaterValue?.text = "${mModel.baZiOpinion.shuiCount}" + "个 " + mModel.baZiOpinion.shuiName
                tvFireValue?.text = "${mModel.baZiOpinion.huoCount}" + "个 " + mModel.baZiOpinion.huoName
                tvEarthValue?.text = "${mModel.baZiOpinion.tuCount}" + "个 " + mModel.baZiOpinion.tuName
                progressBarGold?.max = progressUnit * 8
                progressBarWood?.max = progressUnit * 8
                progressBarWater?.max = progressUnit * 8
                progressBarFire?.max = progressUnit * 8
                progressBarEarth?.max = progressUnit * 8

                goldEnd = mModel.baZiOpinion.jingCount
                woodEnd = mModel.baZiOpinion.muCount
                waterEnd = mModel.baZiOpinion.shuiCount
                fireEnd = mModel.baZiOpinion.huoCount
                earthEnd = mModel.baZiOpinion.tuCount
            }

            // Hidden-stem tab. The scale is cangGanTotal, so all five bars are measured against
            // the same total; a total of 10 gives max 10000, and a count of 3 ends at 3000. If
            // anything in the try block throws, the end values stay 0 and the bars animate to
            // empty.
            2 -> {
                tvGoldValue?.text =
                    "${mModel.baZiOpinion.jingCangGanCount}" + "个 " + mModel.baZiOpinion.jingName
                tvWoodValue?.text =
                    "${mModel.baZiOpinion.muCangGanCount}" + "个 " + mModel.baZiOpinion.muName
                tvWaterValue?.text =
                    "${mModel.baZiOpinion.shuiCangGanCount}" + "个 " + mModel.baZiOpinion.shuiName
                tvFireValue?.text =
                    "${mModel.baZiOpinion.huoCangGanCount}" + "个 " + mModel.baZiOpinion.huoName
                tvEarthValue?.text =
                    "${mModel.baZiOpinion.tuCangGanCount}" + "个 " + mModel.baZiOpinion.tuName
                try {
                    val totalSize = mModel.baZiOpinion.cangGanTotal
                    progressBarGold?.max = progressUnit * totalSize
                    progressBarWood?.max = progressUnit * totalSize
                    progressBarWater?.max = progressUnit * totalSize
                    progressBarFire?.max = progressUnit * totalSize
                    progressBarEarth?.max = totalSize * progressUnit

                    goldEnd = mModel.baZiOpinion.jingCangGanCount
                    woodEnd = mModel.baZiOpinion.muCangGanCount
                    waterEnd = mModel.baZiOpinion.shuiCangGanCount
                    fireEnd = mModel.baZiOpinion.huoCangGanCount
                    earthEnd = mModel.baZiOpinion.tuCangGanCount
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // The start is the saved fraction times the new max, or the full new max when there was no
        // old scale. Example: 0.3 on the count tab starts at 0.3 × 8000 = 2400 and moves to
        // jingCount × 1000. The new animator replaces the field, so the next call pauses this one.
        goldAnimator = ObjectAnimator.ofInt(
            progressBarGold, "progress", *intArrayOf(
                if (goldStart < 0) progressBarGold.max else (goldStart * progressBarGold.max).toInt(),
                goldEnd * progressUnit
            )
        )
        goldAnimator?.setDuration(animDuration)
        goldAnimator?.start()

        woodAnimator = ObjectAnimator.ofInt(
            progressBarWood,
            "progress",
            *intArrayOf(
                if (woodStart < 0) progressBarWood.max else (woodStart * progressBarWood.max).toInt(),
                woodEnd * progressUnit
            )
        )
        woodAnimator?.setDuration(animDuration)
        woodAnimator?.start()

        waterAnimator = ObjectAnimator.ofInt(
            progressBarWater, "progress", *intArrayOf(
                if (waterStart < 0) progressBarWater.max else (waterStart * progressBarWater.max).toInt(),
                waterEnd * progressUnit
            )
        )
        waterAnimator?.setDuration(animDuration)
        waterAnimator?.start()

        fireAnimator = ObjectAnimator.ofInt(
            progressBarFire, "progress", *intArrayOf(
                if (fireStart < 0) progressBarFire.max else (fireStart * progressBarFire.max).toInt(),
                fireEnd * progressUnit
            )
        )
        fireAnimator?.setDuration(animDuration)
        fireAnimator?.start()

        // Same start and end rule as the gold bar, using the earth fraction and tuEnergy, tuCount
        // or tuCangGanCount.
        earthAnimator = ObjectAnimator.ofInt(
            progressBarEarth,
            "progress",
            *intArrayOf(
                if (earthStart < 0) progressBarEarth.max else (earthStart * progressBarEarth.max).toInt(),
                earthEnd * progressUnit
            )
        )
        earthAnimator?.setDuration(animDuration)
        earthAnimator?.start()
    }

    /**
     * Wires every tap on the page. Each handler uses a 400 ms click interval, either through
     * singleClick or by passing 400 to a listener class along with this fragment.
     */
    private fun bindClickListeners() {
        // Underlines the link-like label. OR-ing the flags keeps any flags that are already set.
        tvSearch28Star.paintFlags =
            tvSearch28Star.paintFlags or Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        tvSearch28Star.singleClick(400) {
            WebActivity.start(mContext, 0)
        }

        tvSearch64.paintFlags =
            tvSearch64.paintFlags or Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        tvSearch64.setOnClickListener(CSSimpleInfoWebClickListener(tvSearch64, 400, this))

        tvZodiac.setOnClickListener(CSSimpleInfoAnimalClickListener(tvZodiac, 400, this))

        tvRunYueDesc.setOnClickListener(CSSimpleInfoParaphraseClickListener(tvRunYueDesc, 400, this))
        // Toggling the run-yue switch recomputes the bone weight using the new switch state.
        switchRunYue.setOnCheckedChangeListener { _, _ ->
            renderGuZhong()
        }

        //五行
        tv_title_wuxing.singleClick(400) {
        }

        icon_tip_wu_xing.setOnClickListener(CSSimpleInfoWuXingClickListener(icon_tip_wu_xing, 400, this))

        tvShuaiWangValue.setOnClickListener(CSSimpleInfoWangSuaiClickListener(tvShuaiWangValue, 400, this))
        // GeJu can be customized only when mModel.isSaveCase is 1; any other value makes the tap
        // do nothing. The dialog receives both the computed geJu and the current note.
        tvGeJuValue.singleClick(400) {
            if (mModel.isSaveCase == 1) WuXingCustomizeDialog(mContext, 1, mModel.baZiOpinion.geJu, mModel.baZiOpinion.noteGeJu, GeJuChangeListener(this)).show()
        }
        tvXiValue.setOnClickListener(CSSimpleInfoXiClickListener(tvXiValue, 400, this))
        tvJiValue.setOnClickListener(CSSimpleInfoJiClickListener(tvJiValue, 400, this))
        // Opens the case-remark editor with the saved case's id, name and remark. requireActivity
        // throws if the fragment is not attached.
        icon_composing_desc.singleClick(400) {
            ComposingDescInputDialog(requireActivity(), mModel.baZiUserCase.id, mModel.baZiUserCase.caseName, mModel.baZiUserCase.caseRemark, CaseRemarkCallback(this)).show()
        }
    }

    // Members BindBasicInfo, the listeners and the save callbacks use
    val themeContext: Context
        get() = mContext

    fun fragmentContext(): Context = mContext
    /**
     * Throws if called before mModel is assigned, because the field is lateinit.
     */
    fun getModel(): CSBasicModel = mModel
    fun invokeSetupTabs() = setupTabs()
    /**
     * Lets outside callers re-run the tab animation. The position passed must be 0, 1 or 2 to set
     * new labels and a new scale.
     */
    fun invokeAnimateWuXing(tabIndex: Int) = animateWuXing(tabIndex)
    fun invokeRenderDeLing() = renderDeLing()
    fun callRenderGuZhong() = renderGuZhong()
    /**
     * Shows the loading indicator during a save. Pair each call with hideSavingLoading.
     */
    fun showSavingLoading() = showLoading("保存中...")
    fun hideSavingLoading() = hideLoading()
    /**
     * Anchors the tip to the given view, or to the fragment's root view when that view is null.
     * requireView throws if the fragment's view does not exist at that moment.
     */
    fun invokeSetText(view: TextView?, msg: String) = showTipAlt(view ?: requireView(), msg)
    fun invokeSetSuccessText(view: TextView?, msg: String) = showSuccessTip(view ?: requireView(), msg)

    companion object ArgsFactory {
        /**
         * @param name 姓名
         * @param sex  性别
         */
        fun newInstance(
            name: String,
            sex: String
        ): BaseFragment {
            // Stores name and sex in the arguments under "key_name" and "key_sex", so they survive
            // the fragment being recreated.
            val bundle = Bundle()
            bundle.putString("key_name", name)
            bundle.putString("key_sex", sex)
            val fragment = CSSimpleInfoFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
