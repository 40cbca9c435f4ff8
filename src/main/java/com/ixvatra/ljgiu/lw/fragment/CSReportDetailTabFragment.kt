/*
 * Shows one case's chart details and its generated report, and lets the user spend a use count to
 * generate that report. initKotlinWidget wires the clicks, starts the use-count and price-config
 * requests and builds the pillar grid. It then reads the case from the arguments and the chart
 * data from preferences off the main thread. A successful use-count load chains into
 * fetchReportDetail, whose report status picks the generate view or the result view and may build
 * the report tabs. The remaining count lives in useCount: startGenerate lowers it before its
 * request, and restoreUseCount raises it again when generation fails.
 */
package com.ixvatra.ljgiu.lw.fragment

import adapter.PillarGridAdapter
import com.ixvatra.ljgiu.lw.adapter.TabPagerAdapter
import com.ixvatra.ljgiu.lw.base.BaseFragment
import app.login.auth.UserManager
import app.util.DateParser2
import app.util.GameTipsHelper
import app.util.PreferenceStore
import com.rxjava.rxlife.RxLife
import rxhttp.wrapper.param.RxHttp

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.gson.Gson
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.dialog.CSReportSelListPopupWindow
import com.ixvatra.ljgiu.lw.dialog.GenerateReportTipsDialog
import com.ixvatra.ljgiu.lw.dialog.ReportLoadingDialog
import com.ixvatra.ljgiu.lw.dialog.SystemTipsDialog
import com.ixvatra.ljgiu.lw.entity.BaZiListOnSiZhuModel
import com.ixvatra.ljgiu.lw.entity.CSBasicModel
import com.ixvatra.ljgiu.lw.entity.CommonModel
import com.ixvatra.ljgiu.lw.entity.ComposingStickCaseModel
import com.ixvatra.ljgiu.lw.entity.GenerateReportStatusResp
import com.ixvatra.ljgiu.lw.entity.ReportDetailNewModel
import com.ixvatra.ljgiu.lw.entity.ReportDetailNewResp
import com.ixvatra.ljgiu.lw.entity.TabEntity
import com.ixvatra.ljgiu.lw.entity.UseCountModel
import com.ixvatra.ljgiu.lw.entity.UseCountResp
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import com.ixvatra.ljgiu.lw.entity.event.EventTagConfig
import com.ixvatra.ljgiu.lw.entity.event.ServerPriceConfigModel
import com.ixvatra.ljgiu.lw.entity.event.ServerPriceConfigResp
import com.ixvatra.ljgiu.lw.loginAndVip.model.UserEvent
import com.ixvatra.ljgiu.lw.loginAndVip.ui.CSReportPayActivity
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils

import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@SuppressLint("SetTextI18n")
class CSReportDetailTabFragment : BaseFragment() {

    /**
     * Read from the "key_model" argument inside the IO coroutine. The generate and fetch requests
     * take solarTime, dateFormat, sex and caseName from it. A null value stops tryGenerateReport,
     * and a missing sex or dateFormat makes fetchReportDetail stop with a toast.
     */
    var caseModel: ComposingStickCaseModel? = null
    /**
     * Parsed by Gson from the chart data stored in preferences. While it is null, startGenerate
     * stops with a tip and updateCaseInfo fills only the case name.
     */
    private var basicModel:CSBasicModel?=null
    /**
     * Assigned in initComposingStickView, which initKotlinWidget runs before the coroutine, so it
     * exists by the time updateCaseInfo lists rows.
     */
    private lateinit var infoAdapter: PillarGridAdapter
    /**
     * Set only by a code-200 response in loadServerConfig. When no uses remain, the pay screen can
     * open only once this holds a value.
     */
    private var priceConfig: ServerPriceConfigModel? = null

    //是否生成
    private var isGeneratedReport = false
    /**
     * Mirrors the last visibility hint. fetchReportDetail uses it to show the tips dialog at once
     * or defer it through isGeneratedReport.
     */
    private var userVisible = false

    //报告类型
    private var reportType = 0

    //使用次数数据
    private var useCount: UseCountModel? = null
    /**
     * An index into yearList, not a year. For example, with case year 1990 and current year 2024
     * it is 34.
     */
    private var selYear = 0
    private var yearList = ArrayList<CommonModel>()

    /**
     * Replaced with fresh lists on every updateReportDetailTabs call. Index i of fragmentList
     * pairs with index i of titleList.
     */
    private var fragmentList = ArrayList<BaseFragment>()
    private var titleList = ArrayList<String>()
    /**
     * Cleared and refilled in place, one entry per title, so tab positions match pager pages.
     */
    private val mTabEntities = ArrayList<CustomTabEntity>()
    private var pagerAdapter: TabPagerAdapter? = null

    /**
     * A report that finished while the fragment was hidden sets isGeneratedReport. The first time
     * the fragment becomes visible, that flag is cleared and the tips dialog shows once.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        userVisible = isVisibleToUser
        if (isVisibleToUser) {
            if (isGeneratedReport) {
                isGeneratedReport = false
                showSystemTips()
            }
        }
    }

    /**
     * The four calls run on the main thread first. The coroutine then fills caseModel and
     * basicModel on IO, and initKotlinWidgetAction runs on Main after both assignments.
     */
    override fun initKotlinWidget() {
        setClickListeners()
        loadUseCount()
        loadServerConfig()
        initComposingStickView()
        lifecycleScope.launch(Dispatchers.IO) {
            caseModel = arguments?.getSerializable("key_model") as ComposingStickCaseModel?
            val dataString = PreferenceStore(mContext, "sp_name_cs_detail_data")
                .getString("key_composing_stick_model","")
            val model = Gson().fromJson<CSBasicModel>(dataString,CSBasicModel::class.java)
            basicModel = model
            withContext(Dispatchers.Main) {
                initKotlinWidgetAction()
            }
        }
    }

    /**
     * Any user event, whatever its content, reloads the remaining count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(userEvent: UserEvent) {
        loadUseCount()
    }


    /**
     * Tag 10002 reloads the count. The refresh-request tag fetches the detail with the loading
     * indicator and as a first entry, so a finished report posts the UI refresh event rather than
     * rebuilding tabs here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEvent(event: EventBusBean) {
        if (event.tag == 10002) {
            loadUseCount()
        } else if(event.tag == EventTagConfig.TAG_REFRESH_CS_REPORT_REQUEST) {
            fetchReportDetail(true, true)
        }

    }

    /**
     * 查询用户使用次数数据
     */
    private fun loadUseCount() {
        // Either fetchReportDetail's callbacks or the failure branches below hide this indicator.
        showLoading("正在加载...")
        val request = RxHttp.postForm("featureUse/getUserCountOnPaiPanReport")
        request.add("appid", "YOUR_APP_ID")
        request.add("userId", UserManager.getInstance().getUserId())//用户id
        request.add("type",1)//类型
        request.asClass(UseCountResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({
                // On success the detail fetch follows at once, so the view state always reflects
                // the freshly loaded count.
                if (it.code == 200) {
                    useCount = it.`object`
                    // A null count shows as "剩余:0".
                    requireView().findViewById<TextView>(R.id.tvUseCount).text = "剩余:${useCount?.remainCount ?: 0}"
                    fetchReportDetail(false, false)
                } else {
                    hideLoading()
                    requireView().findViewById<TextView>(R.id.tvUseCount).text = "剩余:0"
                    Toast.makeText(requireActivity(), "解析使用次数获取失败：01", Toast.LENGTH_SHORT).show()
                    // Any failure falls back to the generate view with a zero count label.
                    setResultState(0)
                }
            }, {
                hideLoading()
                requireView().findViewById<TextView>(R.id.tvUseCount).text = "剩余:0"
                Toast.makeText(requireActivity(), "解析使用次数获取失败：02", Toast.LENGTH_SHORT).show()
                setResultState(0)
            })
    }

    /**
     * 加载样式
     */
    private fun showLoadingDialog(): ReportLoadingDialog {
        val loadingDialog = ReportLoadingDialog(mContext)
        loadingDialog.show()
        return loadingDialog
    }

    /**
     * Checks run in this order: the function switch, then a chosen case, then the confirmation
     * dialog. Confirming generates when the remaining count is above zero. Otherwise it opens the
     * pay screen when priceConfig is set, and if not, shows a retry tip.
     */
    fun tryGenerateReport() {
        if (!FuncSwitchUtils.isFuncOpen()) {
            // The request code 1002 goes to the helper together with the context.
            GameTipsHelper.jumpToFuncPage(mContext, requestCode = 1002)
            return
        }
        if (caseModel == null) {
            showTipAlt(requireView().findViewById(R.id.tvGenerateReport), "请先选择案例")
            return
        }
        GenerateReportTipsDialog(mContext, object : GenerateReportTipsDialog.TipListener {
            override fun doRightEvent(dialog: GenerateReportTipsDialog) {
                if ((useCount?.remainCount ?: 0) > 0) {
                    startGenerate()
                } else if (priceConfig != null) {
                    CSReportPayActivity.start(mContext, priceConfig!!)
                } else {
                    showTip(requireView().findViewById(R.id.tvGenerateReport), "请尝试重新生成")
                }
            }
        }).show()
    }

    /**
     * isRepeatGenerate is sent as given; the only caller shown passes the default 0.
     */
    private fun startGenerate(isRepeatGenerate: Int? = 0) {
        if (basicModel == null) {
            showTipAlt(requireView().findViewById(R.id.tvGenerateReport), "未获取到排盘信息")
            return
        }
        // The year comes from the label, not from selYear. "2024年" becomes "2024", and a blank
        // label triggers the date tip below.
        val reportYear = requireView().findViewById<TextView>(R.id.tvReportYear).text.toString().replace("年", "")
        // reportType starts at 0 and only ever takes a picker index.
        if (reportType < 0) {
            showTipAlt(requireView().findViewById(R.id.tvGenerateReport), "请先选择案例解析类型")
            return
        }
        if (reportYear.isEmpty()) {
            showTipAlt(requireView().findViewById(R.id.tvGenerateReport), "请先选择案例解析日期")
            return
        }
        // The count drops before the request is sent, e.g. 3 becomes 2 on screen at once. Only the
        // outer non-200 code and the error callback call restoreUseCount to undo it.
        useCount?.remainCount = (useCount?.remainCount ?: 0) - 1
        requireView().findViewById<TextView>(R.id.tvUseCount).text = "剩余:${useCount?.remainCount}"
        val loadingDialog = showLoadingDialog()
        val request = RxHttp.postForm("api/baZi/savePaiPanReportOnDataType")
        request.add("appid", "YOUR_APP_ID")//应用id
        request.add("userId", UserManager.getInstance().getUserId())//用户id
        request.add("solarTime", caseModel?.solarTime)//阳历时间
        request.add("zaoZiTime", caseModel?.dateFormat)
        request.add("sex", caseModel?.sex)//性别
        request.add("reportName", caseModel?.caseName)//报告名称
        request.add("isRepeatGenerate", isRepeatGenerate)//是否重复生成
        request.add("reportType", reportType)//报告类型
        request.add("userSelectYear", reportYear)//用户选择年份
        request
            .asClass(GenerateReportStatusResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({
                hideLoading()
                loadingDialog.dismiss()
                if (it.code == 200) {
                    // A 200 response with an inner status other than 200 only shows a toast, and
                    // the count stays lowered.
                    if (it.data.status == 200) {
                        // Fetching as a non-first entry builds the result tabs and brings up the
                        // tips dialog.
                        fetchReportDetail(false, false)
                    } else {
                        Toast.makeText(requireActivity(), "生成失败(03)：${it.msg}", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(requireActivity(), "生成失败(01)：${it.msg}", Toast.LENGTH_SHORT).show()
                    restoreUseCount()
                }
            }, {
                loadingDialog.dismiss()
                hideLoading()
                Toast.makeText(requireActivity(), "生成失败(02)：${it.message}", Toast.LENGTH_SHORT).show()
                restoreUseCount()
            })
    }


    /**
     * 获取服务配置
     */
    private fun loadServerConfig() {
        // Asks for server type "5"; only a code-200 reply is stored.
        val request = RxHttp.postForm("api/bsServerConfigApi/getAppServerConfig")
        request.add("appKey", "YOUR_APP_ID")//应用id
        request.add("serverType", "5")
        request.asClass(ServerPriceConfigResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({
                hideLoading()
                if (it.code == 200) {
                    priceConfig = it.data
                }
            }, {
                hideLoading()
            })
    }

    /**
     * 获取报告详情
     */
    private fun fetchReportDetail(forceRefresh: Boolean, isFirstEnter: Boolean) {
        // Needs caseModel with a sex and a non-empty dateFormat; otherwise it toasts and sends no
        // request.
        val dateFormat = caseModel?.dateFormat
        // -1 stands in for a missing sex and fails the check below.
        val sex = caseModel?.sex ?: -1
        if (sex == -1 || TextUtils.isEmpty(dateFormat)) {
            Toast.makeText(requireActivity(), "未获取到排盘信息", Toast.LENGTH_SHORT).show()
            return
        }
        // Without a forced refresh no new indicator is shown. The one loadUseCount opened is
        // hidden by the callbacks here.
        if (forceRefresh) showLoading("正在获取案例解析")
        val request = RxHttp.postForm("api/baZi/getPaiPanReportOnDataType")
        request.add("appid", "YOUR_APP_ID") //应用id
        request.add("userId", UserManager.getInstance().getUserId()) //用户id
        request.add("solarTime", dateFormat) //阳历时间
        request.add("sex", sex) //性别
        request.asClass(ReportDetailNewResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({

                hideLoading()
                if (it.code == 200) {
                    // The status decides the view. -2 shows the generate view. -1 shows the
                    // generate view, gives a use back and toasts. 1 shows the result view and
                    // stores the report. Any other status shows the result view with state 1.
                    when (it.obj.reportStatus) {
                        -2 -> {
                            setResultState(0)
                        }

                        -1 -> {
                            //生成失败
                            setResultState(0)
                            restoreUseCount()
                            Toast.makeText(requireActivity(), "案例解析生成失败，消耗的次数已返还至您账户", Toast.LENGTH_SHORT).show()
                        }

                        1 -> {
                            setResultState(2)
                            // The report is saved as JSON in the same preference file that holds
                            // the chart data, under its own key.
                            val modelSerialize = Gson().toJson(it.obj)
                            PreferenceStore(mContext, "sp_name_cs_detail_data").put("key_cs_report_detail_model",modelSerialize)
                            // A first entry only posts the UI refresh event. Otherwise the tabs
                            // are rebuilt and the tips dialog shows now or on the next visibility.
                            if (isFirstEnter) EventBus.getDefault().post(EventBusBean(EventTagConfig.TAG_REFRESH_CS_REPORT_UI))
                            else {
                                updateReportDetailTabs(it.obj)
                                isGeneratedReport = true
                                if (userVisible) {
                                    isGeneratedReport = false
                                    showSystemTips()
                                }
                            }
                        }

                        else -> {
                            setResultState(1)
                        }
                    }
                } else {
                    setResultState(0)
                }
            }, {
                hideLoading()
                setResultState(0)
            })
    }

    /**
     * Lists years from the case year, or 1924 when it is absent, up to 2099, each id being its
     * offset. For case year 1990 there are 110 entries, "1990" to "2099", and current year 2024
     * gives selYear 34 and the label "2024年". If the current year falls outside the range, selYear
     * stays 0.
     */
    private fun initYearList() {
        selYear = 0
        yearList = ArrayList<CommonModel>()
        val cYear = caseModel?.year?.toInt() ?: 1924
        val year = DateParser2.getCurrentYear().toInt()
        for (i in cYear until 2100) {
            yearList.add(CommonModel(i - cYear, i.toString()))
            if (year == i) selYear = i - cYear
        }
        requireView().findViewById<TextView>(R.id.tvReportYear).text = yearList[selYear].title+"年"
    }

    /**
     * Each listener is built with its view, 400L and this fragment.
     */
    private fun setClickListeners() {
        val tvGenerateReport = requireView().findViewById<QMUIAlphaTextView>(R.id.tvGenerateReport)
        tvGenerateReport.setOnClickListener(GenerateReportClick1(tvGenerateReport, 400L, this))
        val tvReportType = requireView().findViewById<TextView>(R.id.tvReportType)
        tvReportType.setOnClickListener(ReportTypeClickListener(tvReportType, 400L, this))
        val tvReportYear = requireView().findViewById<TextView>(R.id.tvReportYear)
        tvReportYear.setOnClickListener(YearClickListener(tvReportYear, 400L, this))
        val tvReportExample = requireView().findViewById<TextView>(R.id.tvReportExample)
        tvReportExample.setOnClickListener(StartActivityClickListener(tvReportExample, 400L, this))
    }

    /**
     * The popup opens with the current reportType preselected, and the label stays selected while
     * it is open. A pick stores the list index as reportType and shows that item's title.
     */
    fun showReportTypePicker() {
        val window = CSReportSelListPopupWindow(mContext, reportType, GameTipsHelper.getReportTypeList())
        val tvReportType = requireView().findViewById<TextView>(R.id.tvReportType)
        window.showAsDropDown(tvReportType)
        requireView().findViewById<TextView>(R.id.tvReportType).isSelected = true
        window.setItemClickListener(object : CSReportSelListPopupWindow.ItemClickListener {
            override fun onItemClick(
                window: CSReportSelListPopupWindow,
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                selModel: CommonModel,
                index: Int) {
                reportType = index
                requireView().findViewById<TextView>(R.id.tvReportType).text = selModel.title
                requireView().findViewById<TextView>(R.id.tvReportType).isSelected = false
            }
        })
    }

    /**
     * The year list is built the first time this opens, then reused with selYear preselected. A
     * pick stores only the index; startGenerate reads the year back from the label text.
     */
    fun showYearPicker() {
        if (yearList.isEmpty()) {
            initYearList()
        }
        val window = CSReportSelListPopupWindow(mContext, selYear, yearList)
        window.showAsDropDownAlignRight(requireView().findViewById(R.id.tvReportYear))
        requireView().findViewById<TextView>(R.id.tvReportYear).isSelected = true
        window.setItemClickListener(object : CSReportSelListPopupWindow.ItemClickListener {
            override fun onItemClick(
                window: CSReportSelListPopupWindow,
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                selModel: CommonModel,
                index: Int) {
                selYear = index
                requireView().findViewById<TextView>(R.id.tvReportYear).text = selModel.title + "年"
                requireView().findViewById<TextView>(R.id.tvReportYear).isSelected = false
            }
        })
    }

    fun updateCaseInfo() {
        // A non-empty case name from the stored data wins. Otherwise the name passed in the
        // arguments is used, then the case model's name.
        requireView().findViewById<TextView>(R.id.tvCaseName).text = basicModel?.baZiUserCase?.caseName?.takeIf { it.isNotEmpty() }?:arguments?.getString("key_name") ?: caseModel?.caseName.orEmpty()

        // Everything below needs the stored chart data.
        if (basicModel == null) return
        requireView().findViewById<TextView>(R.id.tvCalenderDate).text = "阳历：${basicModel?.dateFormat}"

        requireView().findViewById<TextView>(R.id.tvZodiac).text = "生肖：${basicModel?.animal}"
        requireView().findViewById<TextView>(R.id.tvLunarCalenderDate).text = "农历：${basicModel?.baZi?.lunarDateFormat}"
        val mListInfo = ArrayList<BaZiListOnSiZhuModel>()
        // The header row comes first, so the grid shows labels above the pillar rows taken from
        // basicModel.
        mListInfo.add(headerModel())
        mListInfo.addAll(basicModel!!.baZiListOnSiZhu)
        infoAdapter.setList(mListInfo)
    }

    /**
     * The Boolean setTitle overload marks the row as a header, and the String overload sets its
     * first column label; the remaining setters hold the column labels.
     */
    private fun headerModel(): BaZiListOnSiZhuModel {
        val model = BaZiListOnSiZhuModel()
        model.setTitle(true)
        model.setTitle("日期")
        model.setZhuXin("主星")
        model.setTianGan("天干")
        model.setDiZhi("地支")
        model.setKongWang("空亡")
        model.setNaYin("纳音")
        return model
    }

    private fun initComposingStickView() {
        infoAdapter = PillarGridAdapter()
        requireView().findViewById<RecyclerView>(R.id.rvComposingStick).apply {
            // The grid has five spans per row.
            layoutManager = GridLayoutManager(mContext, 5)
            adapter = infoAdapter
        }
    }


    /**
     * Builds one base-info tab, then one web tab per paiPanReportVos entry, which gets its index
     * in that list. Three entries therefore give four tabs, with tab position equal to pager page.
     */
    private fun updateReportDetailTabs(model: ReportDetailNewModel) {
        titleList = ArrayList()
        fragmentList = ArrayList()
        titleList.add("基础信息")
        fragmentList.add(BaseInfoFragment.factory.create(false))
        for ((index,item) in model.paiPanReportVos.withIndex()) {
            titleList.add(item.dataTypeName)
            fragmentList.add(CSReportWebInfoFragment.newInstance(false,index))
        }
        mTabEntities.clear()
        for (i in 0 until titleList.size) {
            mTabEntities.add(TabEntity(titleList[i]))
        }
        // A new adapter on the child fragment manager replaces any earlier one on each call.
        pagerAdapter = TabPagerAdapter(childFragmentManager, fragmentList, titleList)
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = pagerAdapter
        requireView().findViewById<CommonTabLayout>(R.id.tabLayout).setTabData(mTabEntities)
        requireView().findViewById<CommonTabLayout>(R.id.tabLayout).currentTab = 0


        // Tab taps move the pager, and the page listener below moves the tab back, keeping both in
        // step.
        requireView().findViewById<CommonTabLayout>(R.id.tabLayout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                requireView().findViewById<CommonTabLayout>(R.id.tabLayout).currentTab = position
                requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = position
            }

            override fun onTabReselect(position: Int) {

            }
        })
        // Clearing first keeps repeated calls from stacking page listeners on the same pager.
        requireView().findViewById<ViewPager>(R.id.viewPager).clearOnPageChangeListeners()
        requireView().findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
                requireView().findViewById<CommonTabLayout>(R.id.tabLayout).currentTab = position
            }
        })

    }

    private fun showSystemTips() {
        SystemTipsDialog(mContext).show()
    }

    /**
     * The layout id comes from the com.lfueneo.ghen R class, not this package's R.
     */
    override fun getLayoutId(): Int = com.lfueneo.ghen.R.layout.fragment_cs_report_detail_tab

    /**
     * 恢复使用次数
     */
    private fun restoreUseCount() {
        // Gives back the use that startGenerate takes before its request. It is also called when a
        // fetched report has status -1.
        useCount?.remainCount = (useCount?.remainCount ?: 0) + 1
        requireView().findViewById<TextView>(R.id.tvUseCount).text = "剩余:${useCount?.remainCount}"
    }

    //0：显示生成视图，其他：显示结果视图
    private fun setResultState(state: Int) {
        // 0 shows the generate view; any other value, 1 or 2 from the callers, shows the result
        // view.
        if (state == 0) {
            requireView().findViewById<ConstraintLayout>(R.id.viewResult).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.viewGenerate).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.viewResult).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.viewGenerate).visibility = View.GONE
        }
    }

    companion object {
        /**
         * The model goes under "key_model", the key initKotlinWidget reads into caseModel.
         */
        fun newInstance(model: ComposingStickCaseModel): BaseFragment {
            val fragment = CSReportDetailTabFragment()
            val bundle = Bundle()
            bundle.putSerializable("key_model", model)
            fragment.arguments = bundle
            return fragment
        }
    }
}
