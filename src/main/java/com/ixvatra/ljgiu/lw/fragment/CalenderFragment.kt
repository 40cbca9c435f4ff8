/*
 * Shows a calendar page with a month view, a date line, lunar and suitable/avoid details fetched
 * from the server for the chosen day, and a grid of fortune items. initKotlinWidget sets today,
 * wires the calendar, list and clicks, then makes the first load. The chosen day lives in two
 * forms, currentDate (年月日 text) and the tvCurrentDate label (dotted), and each accepted date
 * change rewrites both before calling loadPerpetualCalendar. Date changes pass through
 * FuncSwitchUtils.vipDialogShowing, and a refusal snaps the calendar back with resetCalendar.
 * Feature taps go through handleFunc to ChannelRouter, and the entry opens from
 * dispatchPendingFunc once AdCloseEvent arrives or the fragment becomes visible.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.gzuliyujiang.wheelpicker.DatePicker
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.necer.calendar.NCalendar
import com.necer.enumeration.CheckModel
import com.ixvatra.ljgiu.lw.App
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.activity.CheckLuckyDayActivity
import com.ixvatra.ljgiu.lw.activity.CheckLuckyTimeActivity
import com.ixvatra.ljgiu.lw.activity.PerpetualCalendarDetailTabActivity
import com.ixvatra.ljgiu.lw.activity.SearchSizhuActivity
import com.ixvatra.ljgiu.lw.activity.WebActivity
import com.ixvatra.ljgiu.lw.entity.GridSpaceItemDecoration
import com.ixvatra.ljgiu.lw.entity.PerpetualCalendarResp
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils
import core.app.common.base.adapter.FortuneAdapter
import com.ixvatra.ljgiu.lw.base.BaseFragment
import app.util.DateParser2
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.rxjava.rxlife.RxLife
import com.ixvatra.ljgiu.lw.entity.LunarDateFormatter
import rxhttp.wrapper.param.RxHttp
import app.core.base.common.ad.AdCloseEvent
import app.core.base.common.ad.ChannelRouter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

//日历
@SuppressLint("SetTextI18n")
class CalenderFragment : BaseFragment() {


    override fun getLayoutId(): Int {
        return com.lfueneo.ghen.R.layout.fragment_home
    }

    /**
     * The shown day as "year年month月day日". The month and day are zero-padded when set from
     * DateParser2 in initKotlinWidget, but not when set from the picker; the month is unpadded
     * from the calendar listener. Parsers split on 年/月/日 and call toInt, so both forms give the
     * same numbers.
     */
    private var currentDate: String = ""

    // 记录待执行的功能入口
    private var pendingFunc: String = ""

    override fun onVisible() {
        super.onVisible()
        // 检查是否有待执行的功能
        requireView().findViewById<TextView>(R.id.tvDateTime).post {
            dispatchPendingFunc()
        }
    }

    /**
     * 执行待调用的功能入口
     */
    private fun dispatchPendingFunc() {
        // Only keys set by the click handlers are acted on. An unknown key matches no branch but
        // is still cleared below.
        if (TextUtils.isEmpty(pendingFunc)) return
        when (pendingFunc) {
            "funcCalenderDetail" -> openCalendarDetail(pendingFunc)
            "funcSiZhu" -> startActivity(
                Intent(
                    mContext,
                    SearchSizhuActivity::class.java
                )
            )

            "funcCheckLuckyTime" -> CheckLuckyTimeActivity.startIfLoggedIn(mContext, pendingFunc)
            "funcCheckLuckyDay" -> CheckLuckyDayActivity.openDetail(mContext, pendingFunc)
            "func28Constellation" -> {
                // The integer picks which page WebActivity opens. FuncSwitchUtils.switchData is
                // called with the same key only after the start call.
                WebActivity.start(mContext, 0)
                FuncSwitchUtils.switchData(pendingFunc)
            }

            "func64Trigram" -> {
                WebActivity.start(mContext, 1)
                FuncSwitchUtils.switchData(pendingFunc)
            }
        }
        // Clearing after dispatch stops the second caller (onVisible or adClose) from opening the
        // same entry twice.
        pendingFunc = ""
    }

    private fun loadPerpetualCalendar() {
        // Closes any loading dialog left by an earlier request before opening a new one, so quick
        // date changes don't stack dialogs.
        hideLoading()
        showLoading("正在加载")
        val dateTime = requireView().findViewById<TextView>(R.id.tvCurrentDate).text
        // Expects the label as yyyy.MM.dd, e.g. "2024.05.09" becomes year "2024", month "05", day
        // "09". Every writer of tvCurrentDate keeps this dotted three-part form.
        val dateList = dateTime.split(".")
        val builder = RxHttp.postForm("api/baZi/getPerpetualCalendarByToday")
        builder.add("appid", "YOUR_APP_ID")
        builder.add("year", dateList[0])
        builder.add("month", dateList[1])
        builder.add("day", dateList[2])
        // RxLife.toMain delivers the result on the main thread and ties the subscription to this
        // fragment, so the callbacks below can touch views.
        builder.asClass(PerpetualCalendarResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ resp ->
                hideLoading()
                // Only code 200 updates the views. Any other code leaves the previous day's data
                // shown and toasts the server's msg.
                if (resp.code == 200) {
                    val data = resp.obj
                    requireView().findViewById<TextView>(R.id.tvDateTime).text =
                        currentDate + " " + data.weekDesc
                    requireView().findViewById<TextView>(R.id.tvLunarCalendarDay).text =
                        "农历：" + data.lunarCalendarDay
                    requireView().findViewById<TextView>(R.id.tvSuitable).text =
                        data.suitable
                    requireView().findViewById<TextView>(R.id.tvAvoid).text = data.avoid
                    requireView().findViewById<TextView>(R.id.yearPassedDay).text =
                        data.yearPassedDay
                    requireView().findViewById<TextView>(R.id.tvNewYearEveDay).text =
                        "${data.distanceChuXiDayCount}(天)"
                    requireView().findViewById<TextView>(R.id.tvRemainDay).text =
                        data.yearRemainDay
                    // Replaces the fortune grid with the returned siZhuList.
                    mAdapter.setList(data.siZhuList)
                } else {
                    Toast.makeText(requireActivity(), "未获取到数据，${resp.msg}", Toast.LENGTH_SHORT)
                        .show()
                }
            }, { _ ->
                hideLoading()
                Toast.makeText(requireActivity(), "未获取到数据，请退出重试", Toast.LENGTH_SHORT).show()
            })
    }


    /**
     * 打开日历详细页面
     */
    private fun openCalendarDetail(func: String) {
        // currentDate is filled in initKotlinWidget, so this tip shows only if a detail entry
        // fires before that.
        if (TextUtils.isEmpty(currentDate)) {
            showTip(requireView().findViewById<TextView>(R.id.tvDateTime), "请选择日期")
            return
        }
        PerpetualCalendarDetailTabActivity.launch(mContext, currentDate, func)
    }

    private lateinit var mAdapter: FortuneAdapter



    override fun initKotlinWidget() {
        // Non-VIP users get the two icons as GONE, so their click handlers in bindClickListeners
        // cannot fire.
        if (App.getInstance().isVip()) {
            requireView().findViewById<ImageView>(R.id.iv28Constellation).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv64Trigram).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.iv28Constellation).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv64Trigram).visibility = View.GONE
        }
        val dateTime = DateParser2.getCurrentDate("yyyy年MM月dd日")
        requireView().findViewById<TextView>(R.id.tvDateTime).text = dateTime + " " + DateParser2.getWeek()
        requireView().findViewById<TextView>(R.id.tvCurrentDate).text = DateParser2.getToday()
        // Must be set before initCalendar, because the calendar listener and resetCalendar parse
        // currentDate.
        currentDate = dateTime
        // 文字加下划线
        requireView().findViewById<TextView>(R.id.tvMoreCalendarInfo).paintFlags =
            requireView().findViewById<TextView>(R.id.tvMoreCalendarInfo).paintFlags or Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        requireView().findViewById<TextView>(R.id.tvFortuneTelling).paintFlags =
            requireView().findViewById<TextView>(R.id.tvFortuneTelling).paintFlags or Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        initCalendar()
        // 初始化运势列表
        initFortuneList()
        // 设置点击事件
        bindClickListeners()
        // Runs after initFortuneList, because the success callback writes into mAdapter, which is
        // lateinit.
        loadPerpetualCalendar()
    }


    /**
     * 初始化日历控件
     */
    private fun initCalendar() {
        requireView().findViewById<NCalendar>(R.id.viewCalendar)
            .setCheckMode(CheckModel.SINGLE_DEFAULT_UNCHECKED)
        requireView().findViewById<NCalendar>(R.id.viewCalendar)
            .setOnCalendarChangedListener { year, month, localDate, _ ->
                if (localDate == null) return@setOnCalendarChangedListener
                // localDate prints with dashes, e.g. "2024-05-09". It is compared with the label
                // minus its dots, "20240509".
                val date = localDate.toString()
                val currentText = requireView().findViewById<TextView>(R.id.tvCurrentDate)
                    .text.toString().replace(".", "")
                val newDate = date.replace("-", "")
                // A day equal to the shown one is ignored. Because of this, jumps that the code
                // itself makes to the shown day (from resetCalendar, the picker, or the delayed
                // jump when it matches) don't reload.
                if (TextUtils.equals(currentText, newDate)) return@setOnCalendarChangedListener
                // When the check refuses, the calendar snaps back to currentDate and the label is
                // rebuilt from it. For example, "2024年5月9日" splits into 2024, 5, 9 and becomes
                // "2024.05.09".
                if (!FuncSwitchUtils.vipDialogShowing("funcChangeCalender")) {
                    resetCalendar()
                    val dateList = currentDate.split("年", "月", "日")
                    requireView().findViewById<TextView>(R.id.tvCurrentDate).text =
                        dateList[0] + "." + String.format("%02d", dateList[1].toInt()) + "." + String.format("%02d", dateList[2].toInt())
                    return@setOnCalendarChangedListener
                }
                val dateList = date.split("-")
                requireView().findViewById<TextView>(R.id.tvCurrentDate).text =
                    date.replace("-", ".")
                // The month comes from the listener's int, so it is unpadded. The day is the
                // padded ISO text, e.g. 2024, 5, "09" gives "2024年5月09日".
                currentDate =
                    year.toString() + "年" + month.toString() + "月" + dateList[2] + "日"
                loadPerpetualCalendar()
                FuncSwitchUtils.switchData("funcChangeCalender")
            }
        // lifecycleScope already runs on Main, and withContext keeps the jump there. After 500 ms,
        // the calendar moves to today's date; the listener skips any reload if the label already
        // shows that day.
        lifecycleScope.launch {
            delay(500)
            withContext(Dispatchers.Main) {
                val date = DateParser2.getCurrentDate("yyyy-MM-dd")
                requireView().findViewById<NCalendar>(R.id.viewCalendar).jumpDate(date)
            }
        }
    }

    /**
     * 初始化运势列表
     */
    private fun initFortuneList() {
        mAdapter = FortuneAdapter()
        requireView().findViewById<RecyclerView>(R.id.rvFortuneTelling).layoutManager =
            GridLayoutManager(mContext, 4)
        requireView().findViewById<RecyclerView>(R.id.rvFortuneTelling).addItemDecoration(
            GridSpaceItemDecoration(
                4, 10, 10
            )
        )
        // Every item tap opens the calendar detail for currentDate, whichever item was tapped.
        requireView().findViewById<RecyclerView>(R.id.rvFortuneTelling).adapter = mAdapter
        // 设置点击事件
        mAdapter.setOnItemClickListener { _, _, _ ->
            pendingFunc = "funcCalenderDetail"
            handleFunc(pendingFunc)
        }
    }

    // 各点击事件在400ms内只响应一次
    private fun bindClickListeners() {
        val tvMoreCalendarInfo = requireView().findViewById<TextView>(R.id.tvMoreCalendarInfo)
        tvMoreCalendarInfo.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Each view keeps its own last-click time through ViewClickKt, so the 400 ms window is
            // per view. The check always passes for a Checkable view.
            if (currentTimeMillis - ViewClickKt.getLastClickTime(tvMoreCalendarInfo) > 400L || tvMoreCalendarInfo is Checkable) {
                ViewClickKt.setLastClickTime(tvMoreCalendarInfo, currentTimeMillis)
                pendingFunc = "funcCalenderDetail"
                handleFunc(pendingFunc)
            }
        }

        val tvFortuneTelling = requireView().findViewById<TextView>(R.id.tvFortuneTelling)
        tvFortuneTelling.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickKt.getLastClickTime(tvFortuneTelling) > 400L || tvFortuneTelling is Checkable) {
                ViewClickKt.setLastClickTime(tvFortuneTelling, currentTimeMillis)
                pendingFunc = "funcSiZhu"
                handleFunc(pendingFunc)
            }
        }
        val iv28Constellation = requireView().findViewById<ImageView>(R.id.iv28Constellation)
        iv28Constellation.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickKt.getLastClickTime(iv28Constellation) > 400L || iv28Constellation is Checkable) {
                ViewClickKt.setLastClickTime(iv28Constellation, currentTimeMillis)
                pendingFunc = "func28Constellation"
                handleFunc(pendingFunc)
            }
        }
        val iv64Trigram = requireView().findViewById<ImageView>(R.id.iv64Trigram)
        iv64Trigram.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickKt.getLastClickTime(iv64Trigram) > 400L || iv64Trigram is Checkable) {
                ViewClickKt.setLastClickTime(iv64Trigram, currentTimeMillis)
                pendingFunc = "func64Trigram"
                handleFunc(pendingFunc)
            }
        }

        val tvCurrentDate = requireView().findViewById<TextView>(R.id.tvCurrentDate)
        tvCurrentDate.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickKt.getLastClickTime(tvCurrentDate) > 400L || tvCurrentDate is Checkable) {
                ViewClickKt.setLastClickTime(tvCurrentDate, currentTimeMillis)
                // Changing the date needs the same check as the calendar swipe. A refusal only
                // re-jumps the calendar and skips the picker.
                if (!FuncSwitchUtils.vipDialogShowing("funcChangeCalender")) {
                    resetCalendar()
                    return@setOnClickListener
                }
                showDatePicker()
            }
        }

        val ivBackToday = requireView().findViewById<ImageView>(R.id.ivBackToday)
        ivBackToday.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickKt.getLastClickTime(ivBackToday) > 400L || ivBackToday is Checkable) {
                ViewClickKt.setLastClickTime(ivBackToday, currentTimeMillis)
                if (!FuncSwitchUtils.vipDialogShowing("funcChangeCalender")) {
                    resetCalendar()
                    return@setOnClickListener
                }
                // toToday fires the calendar listener, which updates both date forms and reloads.
                requireView().findViewById<NCalendar>(R.id.viewCalendar).toToday()
            }
        }
        val ivLuckyDay = requireView().findViewById<ImageView>(R.id.ivLuckyDay)
        ivLuckyDay.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickKt.getLastClickTime(ivLuckyDay) > 400L || ivLuckyDay is Checkable) {
                ViewClickKt.setLastClickTime(ivLuckyDay, currentTimeMillis)
                pendingFunc = "funcCheckLuckyDay"
                handleFunc(pendingFunc)
            }
        }
        val ivLuckyTime = requireView().findViewById<ImageView>(R.id.ivLuckyTime)
        ivLuckyTime.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickKt.getLastClickTime(ivLuckyTime) > 400L || ivLuckyTime is Checkable) {
                ViewClickKt.setLastClickTime(ivLuckyTime, currentTimeMillis)
                pendingFunc = "funcCheckLuckyTime"
                handleFunc(pendingFunc)
            }
        }
    }


    /**
     * The ad before an entry (the stand-in's closes at once); the entry in pendingFunc opens once it has closed.
     */
    private fun handleFunc(func: String) {
        pendingFunc = func
        // Marks that this fragment started the ad, so adClose ignores AdCloseEvents it didn't
        // trigger.
        adShowing = true
        ChannelRouter.getInstance().navigate(mActivity)
    }

    private var adShowing = false

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun adClose(event: AdCloseEvent) {
        // Events that arrive without a pending ad from this fragment are dropped. The flag is
        // cleared first so repeated close events dispatch only once.
        if (!adShowing) return
        adShowing = false
        requireView().findViewById<TextView>(R.id.tvDateTime).post { dispatchPendingFunc() }
    }

    private var resetting = false

    /**
     * A refused date change: the month view goes back to the day shown (currentDate); a change it
     * reports meanwhile is not reset again.
     */
    private fun resetCalendar() {
        if (resetting) return
        resetting = true
        val date = currentDate.split("年", "月", "日")
        // Splitting on 年, 月 and 日 leaves a trailing empty element, and only the first three parts
        // are read.
        requireView().findViewById<NCalendar>(R.id.viewCalendar).jumpDate(date[0].toInt(), date[1].toInt(), date[2].toInt())
        resetting = false
    }

    /**
     * 显示日期选择器弹窗
     */
    private fun showDatePicker() {
        // 创建日期选择器
        val picker = DatePicker(mActivity)
        picker.cancelView.setTextColor(ContextCompat.getColor(mContext, com.lfueneo.ghen.R.color.gray_95))
        picker.cancelView.textSize = 16f
        picker.okView.setTextColor(ContextCompat.getColor(mContext, com.lfueneo.ghen.R.color.black))
        picker.okView.textSize = 16f
        val wheelLayout = picker.wheelLayout
        wheelLayout.setDateMode(0)
        wheelLayout.setDateFormatter(LunarDateFormatter())
        // Dates from 1902-01-01 to 2099-12-31 can be picked, shown through LunarDateFormatter.
        wheelLayout.setRange(
            DateEntity.target(1902, 1, 1),
            DateEntity.target(2099, 12, 31),
        )
        val dateTime = requireView().findViewById<TextView>(R.id.tvCurrentDate).text.toString()
        val dateParts = dateTime.split(".")
        // The wheel starts on the label's dotted date, so it must still hold three numeric parts.
        wheelLayout.setDefaultValue(
            DateEntity.target(
                dateParts[0].toInt(),
                dateParts[1].toInt(),
                dateParts[2].toInt()
            )
        )
        // 设置日期选择监听
        picker.setOnDatePickedListener { year, month, day ->
            requireView().findViewById<TextView>(R.id.tvCurrentDate).text =
                year.toString() + "." + String.format("%02d", month) + "." + String.format(
                    "%02d",
                    day
                )
            // For example, picking 2024, 5, 9 sets the label to "2024.05.09" and currentDate to
            // "2024年5月9日".
            currentDate = year.toString() + "年" + month.toString() + "月" + day.toString() + "日"
            // The label is updated before the jump, so the calendar listener sees the same day and
            // returns early. The reload below therefore runs once.
            requireView().findViewById<NCalendar>(R.id.viewCalendar)
                .jumpDate(year, month, day)
            loadPerpetualCalendar()
            FuncSwitchUtils.switchData("funcChangeCalender")
        }
        picker.wheelLayout.setResetWhenLinkage(false)
        picker.show()
    }
}
