/*
 * Shows a report as swipeable tabs: a basic-info page first, then one web-info page per entry in
 * the report's paiPanReportVos list. Example mode parses a bundled JSON asset, while normal mode
 * posts a form request built from the intent extras and, on success, saves the returned model as
 * JSON in preferences before building the tabs. An EventBus refresh event reruns the request in
 * unlock mode, which saves the new data and posts a follow-up event instead of rebuilding the
 * tabs. The tab strip and the ViewPager are kept in step by a listener on each.
 */
package com.ixvatra.ljgiu.lw.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.widget.Checkable
import android.widget.Toast
import androidx.viewpager.widget.ViewPager
import com.ixvatra.ljgiu.lw.adapter.TabPagerAdapter
import com.ixvatra.ljgiu.lw.fragment.BaseInfoFragment
import com.ixvatra.ljgiu.lw.base.BaseFragment
import app.login.auth.UserManager
import app.util.AssetUtils
import app.util.PreferenceStore
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.gson.Gson
import com.rxjava.rxlife.RxLife
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.ad.AdActivity
import com.ixvatra.ljgiu.lw.dialog.SystemTipsDialog
import com.ixvatra.ljgiu.lw.entity.ReportDetailNewModel
import com.ixvatra.ljgiu.lw.entity.ReportDetailNewResp
import com.ixvatra.ljgiu.lw.entity.TabEntity
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import com.ixvatra.ljgiu.lw.entity.event.EventTagConfig
import com.ixvatra.ljgiu.lw.fragment.CSReportWebInfoFragment
import kotlinx.android.synthetic.main.activity_report_detail_tabl.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp

@SuppressLint("SetTextI18n")
class CSReportDetailTabActivity : AdActivity() {
    companion object {
        /**
         * Packs every argument into intent extras that init and loadReport read back, so the key
         * strings here must match theirs; reportType defaults to "0" and reportId to empty.
         */
        fun start(context: Context, solarTime: String, sex: Int, isExample: Boolean = false, reportType: String="0", reportId: String ="") {
            context.startActivity<CSReportDetailTabActivity>(
                "key_solar_time" to solarTime,
                "key_sex" to sex,
                "key_is_example" to isExample,
                "key_date_type" to reportType,
                "key_report_id" to reportId
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_report_detail_tabl
    }

    var isExample = false
    var pagerAdapter: TabPagerAdapter? = null
    var titles = arrayListOf<String>()
    var fragments = arrayListOf<BaseFragment>()
    /**
     * Filled from the extras in init before loadReport runs, since loadReport sends these fields
     * rather than rereading the intent.
     */
    var reportType: String = "0"
    var reportId: String = ""

    //显示在CommonTabLayout上
    private val tabEntities = ArrayList<CustomTabEntity>()

    override fun init() {
        topBar.setTitle(getString(R.string.app_name) + "案例解析").setTextColor(Color.BLACK)
        val backButton = topBar.addLeftImageButton(R.mipmap.icon_back, R.id.top_bar_left_image)
        // 400ms内的重复点击被忽略
        backButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // With the last accepted click at 1000 ms, a click at 1300 ms gives 300, which is not
            // above 400, so it is ignored; one at 1500 ms gives 500 and finishes the activity.
            if (currentTimeMillis - ViewClickKt.getLastClickTime(backButton) > 400L || backButton is Checkable) {
                ViewClickKt.setLastClickTime(backButton, currentTimeMillis)
                finish()
            }
        }
        isExample = intent.getBooleanExtra("key_is_example", false)
        reportType = intent.getStringExtra("key_date_type") ?: "0"
        reportId = intent.getStringExtra("key_report_id") ?: ""
        // Example mode reads the asset on the spot and never touches the network or the preference
        // cache.
        if (isExample) {
            val jsonData = AssetUtils.readAssetText("json_data/cs_report_example.json")
            val data = Gson().fromJson<ReportDetailNewModel>(jsonData,ReportDetailNewModel::class.java)
            bindReportModel(data)
            showTipsDialog()
            topBar.setTitle(getString(R.string.app_name) + "案例解析-总盘").setTextColor(Color.BLACK)
        } else {
            showLoading("正在加载...")
            loadReport()
        }

        val feedbackView = tvErrorFeedback
        // 400ms内的重复点击被忽略
        feedbackView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickKt.getLastClickTime(feedbackView) > 400L || feedbackView is Checkable) {
                ViewClickKt.setLastClickTime(feedbackView, currentTimeMillis)
                FeedbackCenterActivity.start(mContext)
            }
        }
    }

    fun showTipsDialog() {
        SystemTipsDialog(mContext).show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEvent(event: EventBusBean) {
        // Only the refresh tag is handled; loadReport(true) fetches and stores fresh data but
        // leaves the current tabs in place.
        if (event.tag == EventTagConfig.TAG_REFRESH_CS_REPORT_REQUEST) {
            showLoading("正在加载...")
            loadReport(true)
        }
    }

    fun loadReport(unlock: Boolean = false) {
        val solarTime = intent.getStringExtra("key_solar_time")
        val sex: Int = intent.getIntExtra("key_sex", -1)
        // A sex of -1 means the extra was never supplied; any missing input shows a toast and
        // closes the screen, and the return stops the request from being sent.
        if (sex == -1 || TextUtils.isEmpty(reportType) || TextUtils.isEmpty(solarTime)) {
            Toast.makeText(this@CSReportDetailTabActivity, "请重新选择您的信息", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        val request = RxHttp.postForm("api/baZi/getPaiPanReportOnDataType")
        request.add("appid", "YOUR_APP_ID")
        request.add("userId", UserManager.getInstance().userId)
        request.add("solarTime", solarTime)
        request.add("sex", sex)
        request.add("reportType", reportType)
        request.add("userReportId", reportId)
        // The RxLife wrapper delivers both callbacks on the main thread and drops them once the
        // activity's lifecycle ends.
        request.asClass(ReportDetailNewResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({
                dismissLoading()
                if (it.code == 200) {
                    topBar.setTitle(getString(R.string.app_name) + "案例解析-" + it.obj.userPaiPanReport.reportTypeValue).setTextColor(Color.BLACK)
                    // The whole obj is serialized and stored under a fixed key on every successful
                    // response, before the unlock check, so both branches leave the newest data in
                    // preferences.
                    val modelToStr = Gson().toJson(it.obj)
                    PreferenceStore(mContext, "sp_name_cs_detail_data").put(
                        "key_cs_report_detail_model", modelToStr
                    )
                    // On an unlock refresh an EventBusBean tagged 100014 is posted for other
                    // subscribers and bindReportModel is not called again.
                    if (unlock) {
                        EventBus.getDefault().post(
                            EventBusBean(
                                100014
                            )
                        )
                    } else {
                        // 绑定数据
                        bindReportModel(it.obj)
                        // 展示提示框
                        showTipsDialog()
                    }
                } else {
                    // A non-200 code shows the server's message and builds no tabs.
                    showTipAlt(topBar, it.msg)
                }
            }, {
                dismissLoading()
                showTipAlt(topBar, "未获取到案例解析数据，请退出重试")
            })

    }

    fun bindReportModel(data: ReportDetailNewModel) {
        // Fresh lists are created before the adapter receives them. Page 0 is always basic info
        // and page i+1 shows paiPanReportVos[i]; for three entries there are four tabs, and page 2
        // gets index 1.
        titles = arrayListOf()
        fragments = arrayListOf()
        titles.add("基础信息")
        fragments.add(BaseInfoFragment.factory.create(isExample))

        data.paiPanReportVos.forEachIndexed { index, paiPanReportModel ->
            titles.add(paiPanReportModel.dataTypeName)
            fragments.add(
                CSReportWebInfoFragment.newInstance(
                    isExample, index
                )
            )
        }

        for (i in titles.indices) {
            tabEntities.add(TabEntity(titles[i]))
        }

        pagerAdapter = TabPagerAdapter(supportFragmentManager, fragments, titles)
        viewPager.adapter = pagerAdapter
        tabLayout.setTabData(tabEntities)
        tabLayout.currentTab = 0
        // Selecting a tab moves the pager and swiping the pager moves the tab, so each listener
        // covers one direction; reselecting the current tab does nothing.
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                tabLayout.currentTab = position
                viewPager.setCurrentItem(position)
            }

            override fun onTabReselect(position: Int) {

            }
        })

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                tabLayout.currentTab = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }
}
