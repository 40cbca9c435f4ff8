/*
 * Lets a logged-in user pick a case, choose a report type and a year, and send a report-generation
 * request that uses up one of the server-side remaining uses. init wires the click handlers and
 * starts two requests at once: the use count and the price config. Both feed fillUseTips, and the
 * case-dependent views are bound only once a case arrives, either as an intent extra or through an
 * EventBus event. State shared across handlers is caseModel, reportType, yearIndex, yearList,
 * useCount and priceConfig. submitGenerate lowers the count before the request, and refundUseCount
 * restores it on failure or when the server reports a duplicate.
 */
package com.ixvatra.ljgiu.lw.activity

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import app.login.auth.UserManager
import app.util.DateParser2
import app.util.GameTipsHelper
import tai.mengzhu.circle.util.ext.lastClickTime
import com.lfueneo.ghen.R
import com.rxjava.rxlife.RxLife
import com.ixvatra.ljgiu.lw.ad.AdActivity
import com.ixvatra.ljgiu.lw.dialog.CSReportSelListPopupWindow
import com.ixvatra.ljgiu.lw.dialog.CommonTipsDialog
import com.ixvatra.ljgiu.lw.dialog.GenerateReportTipsDialog
import com.ixvatra.ljgiu.lw.dialog.ReportLoadingDialog
import com.ixvatra.ljgiu.lw.entity.CommonModel
import com.ixvatra.ljgiu.lw.entity.ComposingStickCaseModel
import com.ixvatra.ljgiu.lw.entity.GenerateReportStatusResp
import com.ixvatra.ljgiu.lw.entity.UseCountModel
import com.ixvatra.ljgiu.lw.entity.UseCountResp
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import com.ixvatra.ljgiu.lw.entity.event.EventTagConfig
import com.ixvatra.ljgiu.lw.entity.event.ServerPriceConfigModel
import com.ixvatra.ljgiu.lw.entity.event.ServerPriceConfigResp
import com.ixvatra.ljgiu.lw.loginAndVip.ui.CSReportPayActivity
import com.ixvatra.ljgiu.lw.loginAndVip.ui.LoginIndexActivity
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils
import com.blankj.utilcode.util.SpanUtils

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_cs_genarate_report.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

import rxhttp.wrapper.param.RxHttp

/**
 * 案例解析生成
 */
@SuppressLint("SetTextI18n")
class CSGenerateReportActivity : AdActivity() {

    /**
     * Null means no case is selected; both pickers and generation refuse to proceed until it is
     * set.
     */
    var caseModel: ComposingStickCaseModel? = null
    /**
     * Position chosen in the report-type popup, sent as reportType; starts at the first entry.
     */
    var reportType = 0
    /**
     * Counts returned by the server; remainCount is then adjusted locally by submitGenerate and
     * refundUseCount.
     */
    var useCount: UseCountModel? = null
    /**
     * Offset into yearList, where entry i stands for year startYear + i.
     */
    var yearIndex = 0
    /**
     * Stays null until the config request succeeds; generateReport needs it to open the payment
     * screen.
     */
    var priceConfig: ServerPriceConfigModel? = null
    var yearList:ArrayList<CommonModel> = arrayListOf()

    override fun getLayoutId(): Int {
        return R.layout.activity_cs_genarate_report
    }

    /**
     * The two loads are started before any case is bound, so their results can arrive in either
     * order relative to the intent case.
     */
    override fun init() {
        topBar.setTitle("案例解析")
        val btnBack = topBar.addLeftBackImageButton()
        btnBack.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A click counts only if more than 400 ms passed since the last accepted click on this
            // view, or the view is Checkable; e.g. accepted at 1000, then 1300 is ignored (300 ≤
            // 400) without moving the stamp, and 1401 is accepted.
            if (currentTimeMillis - it.lastClickTime > 400 || it is Checkable) {
                it.lastClickTime = currentTimeMillis
                finish()
            }
        }
        bindClickListeners()
        loadUseCount()
        loadServerPriceConfig()
        //获取传递过来的数据
        val model: ComposingStickCaseModel? =
            intent.getSerializableExtra("key_model") as ComposingStickCaseModel?
        if (model != null) {
            // Must be assigned before initYearList, which reads caseModel.year as the first year
            // of the list.
            caseModel = model
            initYearList()
            bindCaseInfo(model)
        }
    }

    /**
     * 加载服务器价格配置
     */
    private fun loadServerPriceConfig() {
        // RxLife.toMain delivers the result on the main thread and ties the subscription to this
        // activity's lifecycle.
        RxHttp.postForm("api/bsServerConfigApi/getAppServerConfig")
            .add("appKey", "YOUR_APP_ID")
            .add("serverType", "5")
            .asClass(ServerPriceConfigResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({
                onPriceConfigLoaded(it)
            }, {
                onPriceConfigError(it)
            })
    }

    private fun onPriceConfigLoaded(resp: ServerPriceConfigResp) {
        // Runs concurrently with loadUseCount, so whichever response arrives first closes the
        // loading view that loadUseCount opened.
        dismissLoading()
        // On any other code priceConfig stays null, so the tips are not refreshed and
        // generateReport later shows a retry tip instead of the payment screen.
        if (resp.code == 200) {
            priceConfig = resp.data
            fillUseTips()
        }
    }

    private fun onPriceConfigError(it: Throwable) {
        dismissLoading()
    }

    private fun bindClickListeners() {
        //每个点击在400毫秒内只响应一次（Checkable 视图除外）
        tvReportExample.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.lastClickTime > 400 || it is Checkable) {
                it.lastClickTime = currentTimeMillis
                CSReportDetailTabActivity.start(mContext, "", 0, true)
            }
        }
        tvGenerateReport.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.lastClickTime > 400 || it is Checkable) {
                it.lastClickTime = currentTimeMillis
                generateReport()
            }
        }
        tvReportList.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.lastClickTime > 400 || it is Checkable) {
                it.lastClickTime = currentTimeMillis
                CSReportListActivity.start(mContext)
            }
        }
        ivResetCase.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.lastClickTime > 400 || it is Checkable) {
                it.lastClickTime = currentTimeMillis
                // Clears the case and puts the year label back to the current year; yearList and
                // reportType keep their earlier values.
                viewAddReport.visibility = View.VISIBLE
                caseModel = null
                yearIndex = 0
                tvReportYear.text = DateParser2.getCurrentYear() + "年"
            }
        }
        viewAddReport.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.lastClickTime > 400 || it is Checkable) {
                it.lastClickTime = currentTimeMillis
                // Counts default to 0 while the use count is not yet loaded; the chosen case comes
                // back through doEvent with TAG_SELECT_CASE.
                SelectComposingStickCaseActivity.start(
                    mContext,
                    remainCount = useCount?.remainCount ?: 0,
                    totalCount = useCount?.haveNumber ?: 0
                )
            }
        }

        tvReportType.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.lastClickTime > 400 || it is Checkable) {
                it.lastClickTime = currentTimeMillis
                if (caseModel == null) {
                    showTip(topBar, "请先选择案例")
                } else {
                    showReportTypePicker()
                }
            }
        }
        tvReportYear.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.lastClickTime > 400 || it is Checkable) {
                it.lastClickTime = currentTimeMillis
                if (caseModel == null) {
                    showTip(topBar, "请先选择案例")
                } else {
                    showYearPicker()
                }
            }
        }
    }

    private fun showReportTypePicker() {
        val windows = CSReportSelListPopupWindow(
            mContext,
            reportType,
            GameTipsHelper.getReportTypeList()
        )
        windows.showAsDropDown(tvReportType)
        // Marked selected while the popup is shown; an item click clears it.
        tvReportType.isSelected = true
        windows.setItemClickListener(object : CSReportSelListPopupWindow.ItemClickListener {
            override fun onItemClick(
                window: CSReportSelListPopupWindow,
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                selModel: CommonModel,
                i: Int
            ) {
                // The list position itself becomes the reportType sent to the server.
                reportType = i
                tvReportType.text = selModel.title
                tvReportType.isSelected = false
            }
        })
    }

    private fun showYearPicker() {
        // Builds the list if it is still empty, so the popup never opens with nothing to choose.
        if (yearList.isEmpty()) {
            initYearList()
        }
        val windows = CSReportSelListPopupWindow(
            mContext,
            yearIndex,
            yearList
        )
        windows.showAsDropDownAlignRight(tvReportYear)
        tvReportYear.isSelected = true
        windows.setItemClickListener(object : CSReportSelListPopupWindow.ItemClickListener {
            override fun onItemClick(
                window: CSReportSelListPopupWindow,
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                selModel: CommonModel,
                i: Int
            ) {
                yearIndex = i
                tvReportYear.text = selModel.title + "年"
                tvReportYear.isSelected = false
            }
        })
    }

    /**
     * 加载案例解析使用次数
     */
    private fun loadUseCount() {
        // This loading view is closed by whichever of the two initial responses returns first.
        showLoading("正在加载...")
        RxHttp.postForm("featureUse/getUserCountOnPaiPanReport")
            .add("appid", "YOUR_APP_ID")
            .add("userId", UserManager.getInstance().getUserId())
            .add("type", 1)
            .asClass(UseCountResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({
                onUseCountLoaded(it)
            }, {
                onUseCountError(it)
            })
    }

    //加载使用次数
    private fun onUseCountLoaded(resp: UseCountResp) {
        dismissLoading()
        // Success stores the counts and refreshes the tips; both failure paths show zero and use
        // codes 01 (server refused) and 02 (request failed) to tell them apart.
        if (resp.code == 200) {
            useCount = resp.`object`
            tvUseCount.text = "剩余:${useCount?.remainCount}"
            fillUseTips()
        } else {
            tvUseCount.text = "剩余:0"
            Toast.makeText(this, "案例解析使用次数获取失败：01", Toast.LENGTH_SHORT).show()
        }
    }

    private fun onUseCountError(it: Throwable) {
        dismissLoading()
        tvUseCount.text = "剩余:0"
        Toast.makeText(this, "案例解析使用次数获取失败：02", Toast.LENGTH_SHORT).show()
    }

    /**
     * 使用提示内容
     */
    private fun fillUseTips() {
        // Called after either load finishes, so the later one fills in both values; a price not
        // yet loaded prints as null in the template.
        val sbBuilder= SpanUtils()
        sbBuilder.append("1.非会员可单次购买案例解析，单次收费：${priceConfig?.normalPrice}元。")
        sbBuilder.appendLine()
        sbBuilder.appendLine()
        sbBuilder.append("2.会员用户开通后免费使用五次案例解析，使用完毕后可使用会员价：${priceConfig?.memberPrice}元生成一次。【会员专属】")
        sbBuilder.appendLine()
        sbBuilder.appendLine()
        sbBuilder.append("3.您可以选择案例解析输出的内容，如果您还有更多需求可以通过反馈中心与我们联系。")
        sbBuilder.appendLine()
        sbBuilder.appendLine()
        sbBuilder.append("4.您还可以根据自己的意愿来选择案例解析的具体日期。")
        sbBuilder.appendLine()
        sbBuilder.appendLine()
        sbBuilder.append("5.每份解析均通过古籍+${getString(org.litepal.R.string.app_name)}大数据分析得出。每份解析都是独一无二的。")
        sbBuilder.appendLine()
        sbBuilder.appendLine()
        sbBuilder.append("6.案例解析生成过程时间3-5分钟时间，如您等待时间过久后续可通过解析列表查看详细解析内容！")
        sbBuilder.appendLine()
        tvUseTips.text = sbBuilder.create()
    }

    /**
     * 生成报告
     */
    private fun generateReport() {
        // When the feature switch is off the user is redirected with request code 1002 and nothing
        // else happens.
        if (!FuncSwitchUtils.isFuncOpen()) {
            GameTipsHelper.jumpToFuncPage(mContext, requestCode = 1002)
            return
        }
        if (caseModel == null) {
            showTip(topBar, "请先选择案例")
            return
        }
        GenerateReportTipsDialog(mContext, object : GenerateReportTipsDialog.TipListener {
            override fun doRightEvent(dialog: GenerateReportTipsDialog) {
                // Uses are consumed only after the dialog's confirm; e.g. remainCount 2 submits
                // directly, while 0 or an unloaded count opens payment, or shows a retry tip if
                // prices are missing.
                if (useCount?.remainCount ?: 0 > 0) {
                    submitGenerate()
                } else {
                    if (priceConfig != null) {
                        CSReportPayActivity.start(mContext, priceConfig!!)
                    } else {
                        showErrorTip(topBar, "请尝试重新生成")
                    }
                }
            }
        }).show()
    }

    /**
     * Undoes the decrement made in submitGenerate; if useCount never loaded there is nothing to
     * restore.
     */
    private fun refundUseCount() {
        if (useCount != null) {
            useCount!!.remainCount = (useCount!!.remainCount + 1)
        }
        tvUseCount.text = "剩余:${useCount?.remainCount}"
    }

    private fun showRepeatConfirm() {
        CommonTipsDialog.showDialog(mContext,
            content = "您有一份解析与当前案例完全吻合，确认再次生成案例解析？",
            rightText = "再次生成",
            rightTextColor = R.color.white, rightBtnBgColor = R.drawable.shape_red_right_bottom_solid8,
            listener = object : CommonTipsDialog.TipListener {
                override fun doRightEvent(dialog: CommonTipsDialog) {
                    // Resubmits with isRepeatGenerate = 1, which again lowers the remaining count
                    // before the request.
                    submitGenerate(1)
                }

            })
    }

    /**
     * Builds entries from the case's year, or 1924 without one, up to 2099, and preselects the
     * current year; e.g. start 1990 and current 2024 gives 110 entries with yearIndex 34 and the
     * label "2024年". If the current year is not in range the index stays 0.
     */
    private fun initYearList() {
        yearIndex = 0
        yearList = arrayListOf()
        val startYear = caseModel?.year?.toInt() ?: 1924
        val currentYear = DateParser2.getCurrentYear().toInt()
        for (i in startYear until 2100) {
            yearList.add(CommonModel(i - startYear, i.toString()))
            if (currentYear == i) {
                yearIndex = i - startYear
            }
        }
        tvReportYear.text = yearList[yearIndex].title + "年"
    }

    /**
     * isRepeatGenerate is 0 for a first attempt and 1 after the user confirms a duplicate.
     */
    private fun submitGenerate(isRepeatGenerate: Int? = 0) {
        if (caseModel == null) {
            showTip(topBar, "请先选择案例")
            return
        }
        // The year sent is read back from the label with 年 removed, so the label, not yearIndex,
        // decides the submitted year.
        val userSelectYear = tvReportYear.text.toString().replace("年", "")
        if (reportType < 0) {
            showTip(topBar, "请先选择案例解析类型")
            return
        }
        if (TextUtils.isEmpty(userSelectYear)) {
            showTip(topBar, "请先选择案例解析日期")
            return
        }
        //先更新可使用次数
        if (useCount != null) {
            useCount!!.remainCount -= 1
        }
        tvUseCount.text = "剩余:${useCount?.remainCount}"
        //显示加载框
        val dialog = showLoadingDialog()
        RxHttp.postForm("api/baZi/savePaiPanReportOnDataType")
            .add("appid", "YOUR_APP_ID")
            .add("userId", UserManager.getInstance().getUserId())
            .add("solarTime", caseModel?.solarTime)
            .add("zaoZiTime", caseModel?.dateFormat)
            .add("sex", caseModel?.sex)
            .add("reportName", caseModel?.caseName)
            .add("isRepeatGenerate", isRepeatGenerate)
            .add("reportType", reportType)
            .add("userSelectYear",userSelectYear)
            .asClass(GenerateReportStatusResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({
                onGenerateResult(dialog, it)
            }, {
                onGenerateError(dialog, it)
            })
    }

    /**
     * 生成结果处理
     */
    private fun onGenerateResult(dialog: ReportLoadingDialog, resp: GenerateReportStatusResp) {
        dismissLoading()
        if (resp.code == 200) {
            when (resp.data.status) {
                202 -> {
                    refundUseCount()
                    dialog.dismiss()
                    showRepeatConfirm()
                }
                200 -> {
                    dialog.dismiss()
                    // Without a solar time only a success tip is shown; otherwise the detail
                    // screen opens directly for the returned report id.
                    if (TextUtils.isEmpty(caseModel?.solarTime)) {
                        showSuccessTip(topBar, "生成成功，可前往案例解析列表查看结果")
                    } else {
                        //如果有时间要直接展示
                        CSReportDetailTabActivity.start(
                            mContext,
                            caseModel!!.dateFormat,
                            caseModel!!.sex,
                            reportType = reportType.toString(),
                            reportId = resp.data.userReportId
                        )
                    }
                }
            }
        } else {
            // A non-200 code closes the dialog, shows the server message and returns the use.
            dialog.dismiss()
            Toast.makeText(this, "生成失败(01)：${resp.msg}", Toast.LENGTH_SHORT).show()
            refundUseCount()
        }
    }

    /**
     * Transport or parsing failures close both loading views and refund the use, the same as a
     * server refusal.
     */
    private fun onGenerateError(dialog: ReportLoadingDialog, it: Throwable) {
        dialog.dismiss()
        dismissLoading()
        Toast.makeText(this, "生成失败(02)：${it.message}", Toast.LENGTH_SHORT).show()
        refundUseCount()
    }

    /**
     * Returns the dialog so the result callbacks can dismiss this exact instance.
     */
    fun showLoadingDialog(): ReportLoadingDialog {
        val dialog = ReportLoadingDialog(mContext)
        dialog.show()
        return dialog
    }

    /**
     * Hides the add-case placeholder and fills the case header and the four pillars (year, month,
     * day, hour), each with a stem and a branch value.
     */
    private fun bindCaseInfo(caseModel: ComposingStickCaseModel) {
        viewAddReport.visibility = View.GONE
        tvCaseName.text = caseModel.caseName
        tvSex.text = GameTipsHelper.getSexText(caseModel.sex)
        tvDateTime.text = "公历：${caseModel.solarTimeText}"
        tvLunarDateTime.text = "农历：${caseModel.lunarDateFormat}"
        tvZodiac.text = caseModel.animal
        //年柱处
        bindGanZhiValue(tvTianGanValue2, caseModel.tianGanYear, caseModel)
        bindGanZhiValue(tvDiZhiValue2, caseModel.diZhiYear, caseModel)

        //月柱处
        bindGanZhiValue(tvTianGanValue3, caseModel.tianGanMonth, caseModel)
        bindGanZhiValue(tvDiZhiValue3, caseModel.diZhiMonth, caseModel)

        //日柱处
        bindGanZhiValue(tvTianGanValue4, caseModel.tianGanDay, caseModel)
        bindGanZhiValue(tvDiZhiValue4, caseModel.diZhiDay, caseModel)

        //时柱处
        bindGanZhiValue(tvTianGanValue5, caseModel.tianGanHour, caseModel)
        bindGanZhiValue(tvDiZhiValue5, caseModel.diZhiHour, caseModel)
    }

    /**
     * Color and right-hand icon are both looked up on the case model by the displayed value
     * itself.
     */
    private fun bindGanZhiValue(
        textView: TextView,
        value: String,
        caseModel: ComposingStickCaseModel
    ) {
        textView.text = value
        textView.setTextColor(ContextCompat.getColor(mContext, caseModel.getColorInt(value)))
        GameTipsHelper.setRightIcon(
            mContext,
            textView,
            caseModel.getImgRes(value)
        )
    }

    companion object {
        /**
         * Users who are not logged in are sent to the login screen instead of this activity.
         */
        fun start(context: Context) {
            if (UserManager.getInstance().isLogin()) {
                context.startActivity<CSGenerateReportActivity>()
            } else {
                LoginIndexActivity.start(context, false)
            }
        }
    }

    /**
     * 接收EventBus消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    fun doEvent(event: EventBusBean) {
        // A selected case rebinds the views, then rebuilds the year list so its start year and
        // index follow the new case; tag 10002 only reloads the counts.
        if (event.tag == EventTagConfig.TAG_SELECT_CASE) {
            //收到选中的案例
            if (event.`object1` is ComposingStickCaseModel) {
                caseModel = event.`object1` as ComposingStickCaseModel
                bindCaseInfo(caseModel!!)
                initYearList()
            }
        }else if(event.tag == 10002){
            //重新加载次数
            loadUseCount()
        }
    }
}
