/*
 * Shows, for a chosen day, a dated almanac header and an hour-by-hour auspicious reading, with
 * arrow buttons to step through the hours. init puts today into currentDate and the date label,
 * then refreshData fires two independent form posts keyed on the year, month and day split out of
 * currentDate. The hour-list response replaces hourList, and updateHourView renders the entry at
 * mTimeIndex. Picking a date in the wheel picker rewrites currentDate and reruns both requests.
 * currentDate must stay in the dot-separated year.month.day form, because both loaders and the
 * picker's default value split it by "." and read three parts.
 */
package com.ixvatra.ljgiu.lw.activity

import com.ixvatra.ljgiu.lw.entity.LunarDateFormatter
import app.util.GameTipsHelper
import tai.mengzhu.circle.util.ext.ViewClickKt
import app.util.DateParser2
import app.login.auth.UserManager
import com.rxjava.rxlife.RxLife
import org.jetbrains.anko.internals.AnkoInternals
import androidx.core.content.ContextCompat
import io.reactivex.rxjava3.functions.Consumer

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.Checkable

import com.github.gzuliyujiang.wheelpicker.DatePicker
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.lfueneo.ghen.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.ixvatra.ljgiu.lw.ad.AdActivity
import com.ixvatra.ljgiu.lw.entity.LuckyDayResp
import com.ixvatra.ljgiu.lw.entity.PerpetualCalendarHourModel
import com.ixvatra.ljgiu.lw.entity.PerpetualCalendarHourResp
import com.ixvatra.ljgiu.lw.loginAndVip.ui.LoginIndexActivity
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils

import kotlinx.android.synthetic.main.activity_check_lucky_time.*

import rxhttp.wrapper.param.RxHttp

/**
 * 选吉时
 */
@SuppressLint("SetTextI18n")
class CheckLuckyTimeActivity : AdActivity() {

    /**
     * Dot-separated year.month.day string that feeds both requests; the picker writes month 3 and
     * day 7 as "03" and "07".
     */
    private var currentDate = ""
    /**
     * Index of the hour slot shown; it is not reset when a new date loads, so the same slot is
     * shown for the new day.
     */
    private var mTimeIndex = 0
    /**
     * Replaced wholesale by each successful hour-list response and stays empty until the first one
     * arrives.
     */
    private var hourList = arrayListOf<PerpetualCalendarHourModel>()

    /**
     * Wires the top bar and seeds the date from today, then starts loading before the arrow and
     * date listeners are bound.
     */
    override fun init() {
        topBar.setTitle("选吉时")
        topBar.addLeftBackImageButton().apply {
            // 400ms 内的重复点击不处理
            setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                // A Checkable view passes even inside the 400 ms window, so the time check only
                // gates other views.
                if (currentTimeMillis - ViewClickKt.getLastClickTime(this) > 400L || this is Checkable) {
                    ViewClickKt.setLastClickTime(this, currentTimeMillis)
                    finish()
                }
            }
        }
        // Opens the feedback page behind the same 400 ms click guard as the back button.
        topBar.addRightTextButton("报错", R.id.top_bar_right_text).apply {
            GameTipsHelper.setRightIcon(mContext, this, R.mipmap.icon_error_feedback)
            setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - ViewClickKt.getLastClickTime(this) > 400L || this is Checkable) {
                    ViewClickKt.setLastClickTime(this, currentTimeMillis)
                    FeedbackCenterActivity.start(mContext)
                }
            }
        }

        // The returned text must split by "." into three numeric parts, because the loaders and
        // the picker parse it that way.
        currentDate = DateParser2.getToday()
        tvCurrentDate.text = currentDate

        refreshData()
        bindClickListeners()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_check_lucky_time
    }

    /**
     * 更新 UI 显示
     */
    private fun updateHourView() {
        // init calls this before any response arrives, through the arrow taps; with no data yet
        // nothing is drawn and viewDesc keeps its layout visibility.
        if (hourList.isEmpty()) {
            return
        }

        // The arrows wrap mTimeIndex by the size of timeDescList, so an index past the end of
        // hourList returns here and leaves the previous hour's content on screen while tvTimeDesc
        // changes.
        if (mTimeIndex < 0 || mTimeIndex >= hourList.size) {
            return
        }

        viewDesc.visibility = View.VISIBLE
        val currentHour = hourList[mTimeIndex]
        tvTime.text = currentHour.hourTitle

        ivResult.setImageResource(currentHour.jiStatusImageRes)

        // 更新描述和宜忌
        tvDesc.text = currentHour.getDesc(mContext)
        tvSuitable.text = currentHour.hourSuitable
        tvAvoid.text = currentHour.hourAvoid
    }

    private fun bindClickListeners() {
        ivLastIndex.apply {
            setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - ViewClickKt.getLastClickTime(this) > 400L || this is Checkable) {
                    ViewClickKt.setLastClickTime(this, currentTimeMillis)
                    // Stepping back from 0 wraps to the last label: with n labels, index 0 becomes
                    // n - 1.
                    mTimeIndex--
                    if (mTimeIndex < 0) mTimeIndex = GameTipsHelper.timeDescList.size - 1
                    tvTimeDesc.text = GameTipsHelper.timeDescList[mTimeIndex]
                    updateHourView()
                }
            }
        }

        ivNextIndex.apply {
            setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - ViewClickKt.getLastClickTime(this) > 400L || this is Checkable) {
                    ViewClickKt.setLastClickTime(this, currentTimeMillis)
                    // Stepping past the last label wraps to 0; the label is set before
                    // updateHourView redraws the hour details.
                    mTimeIndex++
                    if (mTimeIndex >= GameTipsHelper.timeDescList.size) mTimeIndex = 0
                    tvTimeDesc.text = GameTipsHelper.timeDescList[mTimeIndex]
                    updateHourView()
                }
            }
        }

        tvCurrentDate.apply {
            setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - ViewClickKt.getLastClickTime(this) > 400L || this is Checkable) {
                    ViewClickKt.setLastClickTime(this, currentTimeMillis)
                    showDatePicker()
                }
            }
        }
    }

    private fun showDatePicker() {
        // Styles the cancel and OK buttons and limits selection to the years 1902 through 2099.
        val picker = DatePicker(currentActivity).apply {
            cancelView.let {
                it.setTextColor(ContextCompat.getColor(mContext, R.color.gray_95))
                it.textSize = 16f
            }
            okView.let {
                it.setTextColor(ContextCompat.getColor(mContext, R.color.black))
                it.textSize = 16f
            }
            wheelLayout.apply {
                setDateMode(0)
                setDateFormatter(LunarDateFormatter())
                setRange(DateEntity.target(1902, 1, 1), DateEntity.target(2099, 12, 31))
                // Preselects the day currently shown by reading tvCurrentDate back, so the label
                // must hold the year.month.day form or toInt throws.
                val list = this@CheckLuckyTimeActivity.tvCurrentDate.text.toString().split(".")
                setDefaultValue(
                    DateEntity.target(
                        list[0].toInt(),
                        list[1].toInt(),
                        list[2].toInt()
                    )
                )
            }
            setOnDatePickedListener { year, month, day ->
                val monthText = String.format("%02d", month)
                val dayText = String.format("%02d", day)
                currentDate = "$year.$monthText.$dayText"
                this@CheckLuckyTimeActivity.tvCurrentDate.text = currentDate
                // Both requests restart for the new date, while mTimeIndex keeps its slot.
                refreshData()
            }
            wheelLayout.setResetWhenLinkage(false)
        }

        picker.show()
    }

    private fun refreshData() {
        // Both calls start together and finish independently, with no fixed order between their
        // responses.
        loadLuckyDay()
        loadHourList()
    }

    /**
     * 加载黄历接口
     */
    private fun loadLuckyDay() {
        // The success branch below never dismisses this dialog; it is closed by loadHourList's
        // callbacks or by this request's error handler.
        showLoading("正在加载")
        val array = currentDate.split(".")
        RxHttp.postForm("api/baZi/getAuspiciousDay")
            .add("appid", "YOUR_APP_ID")
            .add("userId", UserManager.getInstance().userId)
            .add("year", array[0])
            .add("month", array[1])
            .add("day", array[2])
            .asClass(LuckyDayResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe(Consumer {
                // Any code other than 200 leaves the header text from the previous date in place.
                if (it.code == 200) {
                    val model = it.obj
                    tvDateTime.text =
                        "${model.year}年${model.month}月${model.day}日  ${model.weekDesc}"
                    tvLunarCalendarDay.text = "农历：${model.lunarCalendarDay}"
                }
            }, Consumer {
                // The error handler only dismisses the loading dialog and shows no message.
                dismissLoading()
            })
    }

    /**
     * 加载选吉时
     */
    private fun loadHourList() {
        // This request carries no userId, unlike loadLuckyDay.
        val array = currentDate.split(".")
        RxHttp.postForm("api/baZi/getPerpetualCalendarHourList")
            .add("appid", "YOUR_APP_ID")
            .add("year", array[0])
            .add("month", array[1])
            .add("day", array[2])
            .asClass(PerpetualCalendarHourResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe(Consumer {
                // Closes the dialog opened in loadLuckyDay, on success or error; a failed
                // lucky-day request closes it too.
                dismissLoading()
                // A code other than 200 keeps the old hourList and the hour view unchanged.
                if (it.code == 200) {
                    hourList = it.obj
                    updateHourView()
                }
            }, Consumer {
                dismissLoading()
            })
    }


    companion object {
        /**
         * 已登录则打开本页面，否则跳转登录
         */
        fun startIfLoggedIn(context: Context?, clickType: String) {
            // switchData(clickType) runs even when context is null; a null context only skips
            // starting the page.
            if (UserManager.getInstance().isLogin()) {
                context?.let { AnkoInternals.internalStartActivity(it, CheckLuckyTimeActivity::class.java, emptyArray()) }
                FuncSwitchUtils.switchData(clickType)
            } else {
                // Users who are not logged in get the login page instead, and clickType is not
                // passed to switchData.
                LoginIndexActivity.start(context, false)
            }
        }
    }

}
