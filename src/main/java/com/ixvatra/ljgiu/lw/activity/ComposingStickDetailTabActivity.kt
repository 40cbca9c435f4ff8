/*
 * Opens a case's detailed chart in five tabs. Without celebrityId, init requests the chart
 * directly with the intent's birth time. With one, it first fetches that famous chart's birth
 * time, then requests the chart. onChartLoaded stores the chart as JSON in preferences, then
 * builds the tab fragments. Every failure path dismisses the loader and shows a tip. The companion
 * starters put the extras that loadChart, onChartLoaded and caseOf read back.
 */
package com.ixvatra.ljgiu.lw.activity

import android.content.Context
import app.login.auth.UserManager
import app.util.GameTipsHelper
import app.util.PreferenceStore
import com.google.gson.Gson
import com.ixvatra.ljgiu.lw.adapter.TabPagerAdapter
import com.ixvatra.ljgiu.lw.base.BaseActivity
import com.ixvatra.ljgiu.lw.base.BaseFragment
import com.ixvatra.ljgiu.lw.entity.CSBasicModel
import com.ixvatra.ljgiu.lw.entity.CSBasicResp
import com.ixvatra.ljgiu.lw.entity.ComposingStickCaseModel
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import com.ixvatra.ljgiu.lw.entity.event.EventTagConfig
import com.ixvatra.ljgiu.lw.fragment.CSReportDetailTabFragment
import com.ixvatra.ljgiu.lw.fragment.CSSeniorInfoFragment
import com.ixvatra.ljgiu.lw.fragment.CSSimpleInfoFragment
import com.ixvatra.ljgiu.lw.fragment.NoteDuanShiFragment
import com.ixvatra.ljgiu.lw.fragment.NoteInfoRecordFragment
import com.lfueneo.ghen.R
import com.rxjava.rxlife.RxLife
import kotlinx.android.synthetic.main.activity_composing_stick_detail_tab.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp

/**
 * 案例详情：排出命盘（getBaZiPaiPan），存入 sp_name_cs_detail_data / key_composing_stick_model 供各标签读取，
 * 标签依次为 基本信息、专业细盘、信息记录、案例解析（3）、断事笔记（4）。
 */
class ComposingStickDetailTabActivity : BaseActivity() {
    /**
     * Titles pair by index with the fragment list built in onChartLoaded, so both need the same
     * order and length.
     */
    private val tabTitles = arrayListOf("基本信息", "专业细盘", "信息记录", "案例解析", "断事笔记")

    override fun getLayoutId() = R.layout.activity_composing_stick_detail_tab

    override fun init() {
        topBar.setTitle(intent.getStringExtra("caseName") ?: "")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        showProgressDialog("正在排盘")
        val celebrityId = intent.getStringExtra("celebrityId")
        // Without celebrityId the chart is requested at once from the intent's solarTime.
        if (celebrityId == null) {
            loadChart(intent.getStringExtra("solarTime") ?: "")
            return
        }
        // A famous chart is known by its id: its birth time comes first, then the chart (not saved).
        RxHttp.postForm("api/baZi/getBaZiCelebrityOpinion")
            .add("appid", "YOUR_APP_ID")
            .add("baZiCelebrityId", celebrityId)
            .asClass(CSBasicResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ if (it.code == 200) loadChart(it.obj.solarTime) else onChartError(it.msg) }, { onChartError("") })
    }

    /**
     * caseId defaults to 0 and is sent only when positive, so a new birth goes without it.
     */
    private fun loadChart(solarTime: String) {
        val caseId = intent.getLongExtra("caseId", 0)
        // solarCalendar falls back to solarTime and isSplitZiShi to 1; isHaveXiaoYun is always
        // sent as 1.
        val request = RxHttp.postForm("api/baZi/getBaZiPaiPan")
            .add("appid", "YOUR_APP_ID")
            .add("userId", UserManager.getInstance().getUserId())
            .add("isSaveCase", intent.getIntExtra("isSaveCase", 0))
            .add("solarTime", solarTime)
            .add("solarCalendar", intent.getStringExtra("solarCalendar") ?: solarTime)
            .add("address", intent.getStringExtra("address") ?: "")
            .add("latitude", intent.getStringExtra("latitude") ?: "")
            .add("longitude", intent.getStringExtra("longitude") ?: "")
            .add("sex", intent.getIntExtra("sex", 0))
            .add("caseName", intent.getStringExtra("caseName") ?: "")
            .add("isDST", intent.getIntExtra("isDst", 0))
            .add("isSplitZiShi", intent.getIntExtra("isSplitZiShi", 1))
            .add("groupId", intent.getLongExtra("groupId", 0))
            .add("isHaveXiaoYun", 1)
        if (caseId > 0) request.add("caseId", caseId)
        request.asClass(CSBasicResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({
                if (it.code == 200) onChartLoaded(it.obj) else onChartError(it.msg)
            }, { onChartError("") })
    }

    private fun onChartLoaded(model: CSBasicModel) {
        dismissLoading()
        // The chart JSON is written before any tab fragment is created.
        PreferenceStore(this, "sp_name_cs_detail_data").putString("key_composing_stick_model", Gson().toJson(model))
        // A new case was saved: the record list refreshes.
        if (intent.getLongExtra("caseId", 0) == 0L && model.isSaveCase == 1) EventBus.getDefault().post(EventBusBean(EventTagConfig.TAG_ADD_COMPOSING_STICK_SUCCESS))
        val name = intent.getStringExtra("caseName") ?: ""
        val fragments = arrayListOf<BaseFragment>(
            CSSimpleInfoFragment.newInstance(name, GameTipsHelper.getSexText(intent.getIntExtra("sex", 0))),
            CSSeniorInfoFragment.newInstance(name),
            NoteInfoRecordFragment(),
            CSReportDetailTabFragment.newInstance(caseOf(model, name)),
            NoteDuanShiFragment()
        )
        // The limit equals the page count, so all five tabs stay alive once created.
        viewPager.offscreenPageLimit = fragments.size
        viewPager.adapter = TabPagerAdapter(supportFragmentManager, fragments, tabTitles)
        tabLayout.setViewPager(viewPager)
        // tabIndex picks the opening tab; the default 0 is 基本信息.
        val tabIndex = intent.getIntExtra("tabIndex", 0)
        viewPager.currentItem = tabIndex
    }

    /** The case as the 案例解析 tab reads it: name, sex and the birth time's parts. */
    private fun caseOf(model: CSBasicModel, name: String) = ComposingStickCaseModel().apply {
        caseName = name
        sex = intent.getIntExtra("sex", 0)
        // The server's solarTime wins; the intent's is used only when the server's is empty.
        solarTime = model.solarTime.ifEmpty { intent.getStringExtra("solarTime") ?: "" }
        // The parts are split on date and time separators, and each reads as a number or 0. Five
        // zeros are appended so t[0] to t[4] always exist. E.g. "2001-03-05 14:30" gives 2001, 3,
        // 5, 14, 30; "2001-03-05" leaves hour and minute 0.
        val t = solarTime.split('-', ' ', ':').map { it.toIntOrNull() ?: 0 } + List(5) { 0 }
        year = t[0].toString(); month = t[1]; day = t[2]; hour = t[3]; minute = t[4]
    }

    private fun onChartError(msg: String) {
        dismissLoading()
        // An empty msg, as every request error passes, shows 未获取到排盘信息.
        showTipAlt(topBar, msg.ifEmpty { "未获取到排盘信息" })
    }

    companion object {
        /**
         * Opens a chart: a saved case by [caseId] (isSaveCase 0), or a new birth that is saved when
         * [isSaveCase] is 1. The three texts are the place and its latitude and longitude.
         */
        fun startWithCase(
            context: Context, isSaveCase: Int, solarTime: String, solarCalendar: String, address: String, latitude: String,
            longitude: String, sex: Int, caseName: String, isDst: Int, caseId: Long, groupId: Long = 0, tabIndex: Int = 0,
            isSplitZiShi: Int = 1
        ) {
            // Every parameter travels as an extra under its own name; loadChart sends isDst to the
            // server as isDST.
            context.startActivity<ComposingStickDetailTabActivity>(
                "isSaveCase" to isSaveCase, "solarTime" to solarTime, "solarCalendar" to solarCalendar, "address" to address,
                "latitude" to latitude, "longitude" to longitude, "sex" to sex, "caseName" to caseName, "isDst" to isDst,
                "caseId" to caseId, "groupId" to groupId, "tabIndex" to tabIndex, "isSplitZiShi" to isSplitZiShi
            )
        }

        /** A famous chart of the 八字库, shown without saving. */
        fun startBaZiCelebrity(context: Context, id: String, sex: Int, name: String) {
            // No isSaveCase or caseId is put, so loadChart sends isSaveCase 0 and no caseId, and
            // the birth time comes from the celebrity response.
            context.startActivity<ComposingStickDetailTabActivity>("celebrityId" to id, "sex" to sex, "caseName" to name)
        }
    }
}
