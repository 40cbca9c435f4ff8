/*
 * A date-lookup screen shows the selected day's almanac text (date, lunar day, suitable, avoid)
 * and a three-column grid of lucky-day categories. The date string selectedDate is shared state:
 * "yyyy.MM.dd", split on dots to build the network request, shown in tvCurrentDate, and passed to
 * the detail screen. Tapping the date or a grid item does not act at once. It stores a code in
 * pendingAction and shows an ad, and onSkipAd later runs runPendingAction to open the date picker
 * or the detail screen. Picking a date reformats selectedDate and fetches that day's data again.
 */
package com.ixvatra.ljgiu.lw.activity

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.LuckyDayTypeAdapter
import app.login.auth.UserManager
import com.ixvatra.ljgiu.lw.entity.LunarDateFormatter
import app.util.DateParser2
import app.util.GameTipsHelper
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.chad.library.adapter.base.BaseQuickAdapter
import com.github.gzuliyujiang.wheelpicker.DatePicker
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.ad.AdActivity
import com.ixvatra.ljgiu.lw.entity.CheckLuckyDayChildModel
import com.ixvatra.ljgiu.lw.entity.CheckLuckyDayTypeModel
import com.ixvatra.ljgiu.lw.entity.LuckyDayResp
import com.ixvatra.ljgiu.lw.loginAndVip.ui.LoginIndexActivity
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rxhttp.wrapper.param.RxHttp
import org.jetbrains.anko.startActivity
import com.rxjava.rxlife.RxLife

@SuppressLint("SetTextI18n")
class CheckLuckyDayActivity : AdActivity() {
    /**
     * Assigned in initRecyclerView during init; runPendingAction reads items from it, so it must
     * exist before any ad is skipped.
     */
    private lateinit var adapter: LuckyDayTypeAdapter

    private var selectedDate = ""

    /**
     * Grid index of the last tapped item; runPendingAction sets it to -1 after use and returns
     * early while it is negative.
     */
    private var selectedPosition = 0

    /**
     * 1 means open the date picker, 2 means open the detail for selectedPosition, and -1 means
     * nothing is waiting.
     */
    private var pendingAction = -1 // 标记待执行的操作

    /**
     * The loading dialog is dismissed whatever the code; views change only for code 200, otherwise
     * they keep their previous text. For year 2024, month 3, day 7 the first line reads "2024年3月7日
     * " followed by weekDesc, with no zero padding.
     */
    private fun bindLuckyDay(luckyDayResp: LuckyDayResp) {
        dismissLoading()
        if (luckyDayResp.code == 200) {
            val luckyDayInfo = luckyDayResp.obj
            val tvDateTime = findViewById<TextView>(R.id.tvDateTime)
            val tvLunarCalendarDay = findViewById<TextView>(R.id.tvLunarCalendarDay)
            val tvSuitable = findViewById<TextView>(R.id.tvSuitable)
            val tvAvoid = findViewById<TextView>(R.id.tvAvoid)
            tvDateTime.text =
                luckyDayInfo.year.toString() + "年" + luckyDayInfo.month + "月" + luckyDayInfo.day + "日  " + luckyDayInfo.weekDesc
            tvLunarCalendarDay.text = "农历：" + luckyDayInfo.lunarCalendarDay
            tvSuitable.text = luckyDayInfo.suitable
            tvAvoid.text = luckyDayInfo.avoid
        }
    }

    companion object {
        /**
         * When logged in, the activity is started only for a non-null context, but
         * switchData(clickType) runs either way; when logged out, only the login screen opens.
         */
        fun openDetail(context: Context?, clickType: String) {
            val isLogined: Boolean = UserManager.instance.isLogin()
            if (isLogined) {
                if (context != null) {
                    context.startActivity<CheckLuckyDayActivity>()
                }
                FuncSwitchUtils.switchData(clickType)
            } else {
                LoginIndexActivity.start(context, false)
            }
        }
    }

    override fun getLayoutId(): Int {
        return com.lfueneo.ghen.R.layout.activity_check_lucky_day
    }

    /**
     * Only shows the ad; the follow-up work happens in onSkipAd.
     */
    private fun requestReload() {
        showAdDefault()
    }

    override fun onSkipAd() {
        // Posting to the top bar queues the action on the UI thread after the current pass instead
        // of running it inside the ad callback.
        findViewById<QMUITopBarLayout>(R.id.topBar).post { this.runPendingAction() }
    }


    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        pendingAction = 2
        selectedPosition = i
        // The ad is chosen by the tapped index; the detail opens only once the ad is skipped.
        showAdByType(i)
    }


    private fun setPendingAction(i: Int) {
        pendingAction = i
    }

    private fun onDatePicked(year: Int, month: Int, day: Int) {
        // Pads month and day to two digits, so 2024, 3, 7 becomes "2024.03.07", the same shape
        // loadAuspiciousDay and showDatePicker split on dots.
        selectedDate =
            (year.toString() + "." + String.format("%02d", month)) + "." + String.format(
                "%02d",
                day
            )
        findViewById<TextView>(R.id.tvCurrentDate).setText(selectedDate)
        loadAuspiciousDay()
    }

    /**
     * Any code other than 1 or 2 does nothing but reset pendingAction.
     */
    private fun runPendingAction() {
        when (pendingAction) {
            1 -> showDatePicker()
            2 -> {
                if (selectedPosition < 0) {
                    // This return leaves pendingAction at 2, because the reset below is skipped.
                    return
                }
                val childModel = adapter.getItem(selectedPosition)
                // Only items of type CheckLuckyDayChildModel open a detail; they receive that
                // item's childType and the current selectedDate.
                if (childModel is CheckLuckyDayChildModel) {
                    CheckLuckyDayDetailActivity.start(
                        mContext, childModel.childType, selectedDate
                    )
                }
                selectedPosition = -1
            }
        }
        pendingAction = -1
    }

    private fun initRecyclerView() {
        adapter = LuckyDayTypeAdapter()
        adapter.setOnItemClickListener { a, v, p -> onItemClick(a, v, p) }
        findViewById<RecyclerView>(R.id.rvRecommend).setLayoutManager(GridLayoutManager(mContext, 3))
        findViewById<RecyclerView>(R.id.rvRecommend).setAdapter(adapter)
    }

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("选吉日")
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton()
            .setOnClickListener { v: View ->
                val currentTime: Long = System.currentTimeMillis()
                // Taps within 400 ms of the last recorded tap on the same view are ignored unless
                // the view is Checkable; the time is stored per view through ViewClickKt.
                if (currentTime - ViewClickKt.getLastClickTime(v) <= 400 && !(v is Checkable)) {
                    return@setOnClickListener
                }
                ViewClickKt.setLastClickTime(v, currentTime)
                finish()
            }
        val mBtnReport = findViewById<QMUITopBarLayout>(R.id.topBar).addRightTextButton(
            "报错",
            com.lfueneo.ghen.R.id.top_bar_right_text
        )
        GameTipsHelper.setRightIcon(mContext, mBtnReport, com.lfueneo.ghen.R.mipmap.icon_error_feedback)
        mBtnReport.setOnClickListener { v: View ->
            val currentTime: Long = System.currentTimeMillis()
            if (currentTime - ViewClickKt.getLastClickTime(v) <= 400 && !(v is Checkable)) {
                return@setOnClickListener
            }
            ViewClickKt.setLastClickTime(v, currentTime)
            FeedbackCenterActivity.start(mContext)
        }
        // Seeds the date before the first fetch, which splits it into three parts and would fail
        // on fewer.
        selectedDate = DateParser2.getToday()
        findViewById<TextView>(R.id.tvCurrentDate).setText(selectedDate)
        initRecyclerView()
        loadAuspiciousDay()
        // The network fetch and the grid build both start here; the grid is built off the main
        // thread.
        loadData()
        findViewById<TextView>(R.id.tvCurrentDate).setOnClickListener { v: View ->
            val currentTime: Long = System.currentTimeMillis()
            if (currentTime - ViewClickKt.getLastClickTime(v) <= 400 && !(v is Checkable)) {
                return@setOnClickListener
            }
            ViewClickKt.setLastClickTime(v, currentTime)
            // The picker opens only after the ad is skipped, through onSkipAd and
            // runPendingAction.
            setPendingAction(1)
            requestReload()
        }
    }

    private fun loadAuspiciousDay() {
        showLoading("正在加载")
        val strings = selectedDate.split(".")
        // Year, month and day are the three dot-separated parts of selectedDate. RxLife.toMain
        // delivers the result on the main thread tied to this activity's lifecycle. On error, the
        // loading dialog is only dismissed.
        RxHttp.get("api/baZi/getAuspiciousDay")
            .add("appid", "YOUR_APP_ID")
            .add("userId", UserManager.instance.getUserId())
            .add("year", strings[0])
            .add("month", strings[1])
            .add("day", strings[2])
            .asClass(LuckyDayResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ luckyDayResp: LuckyDayResp -> bindLuckyDay(luckyDayResp) },
                { _: Throwable -> dismissLoading() })
    }

    private fun loadData() {
        // Group i takes its children from listLuckyDay[i], its title from listLuckyDayTitle[i] and
        // its icon from listLuckyDayTitleRes[i], so both title lists must be at least as long as
        // listLuckyDay.
        lifecycleScope.launch(Dispatchers.IO) {
            val listType: MutableList<CheckLuckyDayTypeModel> = ArrayList<CheckLuckyDayTypeModel>()
            val listChildType = GameTipsHelper.listLuckyDay
            val listTitleType = GameTipsHelper.listLuckyDayTitle
            val listTitleResType = GameTipsHelper.listLuckyDayTitleRes
            var i = 0
            while (i < listChildType.size) {
                val listItem: MutableList<CheckLuckyDayChildModel> =
                    ArrayList<CheckLuckyDayChildModel>()
                val itemType = listTitleType[i]
                for (list1 in listChildType[i]) {
                    // Each child records its group title next to its own entry.
                    listItem.add(CheckLuckyDayChildModel(itemType, list1))
                }
                listType.add(
                    CheckLuckyDayTypeModel(
                        listItem,
                        itemType,
                        listTitleResType[i]
                    )
                )
                i++
            }
            // The adapter is touched only on the main thread.
            withContext(Dispatchers.Main) { adapter.setList(listType) }
        }
    }

    private fun showDatePicker() {
        val datePicker = DatePicker(currentActivity)
        datePicker.getCancelView().setTextColor(
            ContextCompat.getColor(
                mContext,
                com.lfueneo.ghen.R.color.gray_95
            )
        )
        datePicker.getCancelView().setTextSize(16f)
        datePicker.getOkView().setTextColor(
            ContextCompat.getColor(
                mContext,
                com.lfueneo.ghen.R.color.black
            )
        )
        datePicker.getOkView().setTextSize(16f)
        val wheelLayout = datePicker.getWheelLayout()
        wheelLayout.setDateMode(0)
        wheelLayout.setDateFormatter(LunarDateFormatter())
        // Picks are limited to 1902-01-01 through 2099-12-31.
        wheelLayout.setRange(DateEntity.target(1902, 1, 1), DateEntity.target(2099, 12, 31))
        // The default wheel position comes from the displayed text, so tvCurrentDate must hold a
        // dotted three-part date.
        val strings = findViewById<TextView>(R.id.tvCurrentDate).getText()
            .toString().split(".")
        wheelLayout.setDefaultValue(
            DateEntity.target(
                Integer.parseInt(strings[0]),
                Integer.parseInt(strings[1]),
                Integer.parseInt(strings[2])
            )
        )
        // A confirmed pick goes through onDatePicked, which updates the label and reloads the
        // day's data.
        datePicker.setOnDatePickedListener { year: Int, month: Int, day: Int ->
            onDatePicked(
                year,
                month,
                day
            )
        }
        datePicker.getWheelLayout().setResetWhenLinkage(false)
        datePicker.show()
    }
}
