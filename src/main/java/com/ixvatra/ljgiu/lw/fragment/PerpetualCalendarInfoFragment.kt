/*
 * Shows a perpetual-calendar page for one date, held in currentDate as text in formatDate. It
 * binds day details and an hourly list fetched from two form-POST endpoints. The date changes
 * through the NCalendar strip, the wheel date picker or the back-to-today action, and each change
 * is gated by FuncSwitchUtils. An accepted change rewrites currentDate and then calls
 * loadCalendarData and loadHourList, both of which parse that string back into a Calendar. A
 * time-tick receiver, registered after the first successful hour load, and an EventBus hour-change
 * event keep the current hour highlighted in the grid.
 */
package com.ixvatra.ljgiu.lw.fragment

import com.github.gzuliyujiang.wheelpicker.impl.UnitDateFormatter
import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.gzuliyujiang.wheelpicker.DatePicker
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout
import com.necer.calendar.NCalendar
import com.necer.enumeration.CheckModel
import com.rxjava.rxlife.RxLife
import com.ixvatra.ljgiu.lw.App
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.activity.WebActivity
import com.ixvatra.ljgiu.lw.adapter.HourAdapter
import com.ixvatra.ljgiu.lw.entity.PerpetualCalendarHourResp
import com.ixvatra.ljgiu.lw.entity.PerpetualCalendarModel
import com.ixvatra.ljgiu.lw.entity.PerpetualCalendarResp
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import com.ixvatra.ljgiu.lw.entity.event.EventTagConfig
import com.ixvatra.ljgiu.lw.receiver.HourChangeReceiver
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils
import tai.mengzhu.circle.util.ext.ViewClickKt
import app.util.DateParser2
import com.ixvatra.ljgiu.lw.base.BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rxhttp.wrapper.param.RxHttp
import java.util.Calendar
import java.util.Locale

/**
 * Every change path writes currentDate before it loads data, because both loaders read only that
 * field.
 */
class PerpetualCalendarInfoFragment : BaseFragment() {

    private lateinit var mAdapter: HourAdapter
    /**
     * Key of a feature launch waiting to run; handlePendingFunc clears it after one run.
     */
    private var pendingFunc: String = ""
    private var currentDate: String = ""
    private var hourChangeReceiver: HourChangeReceiver? = null
    /**
     * Pattern shared by every parse and format of currentDate, so newly built dates must keep the
     * same zero-padded layout.
     */
    private val formatDate = "yyyy年MM月dd日"
    /**
     * Last date taken from the calendar listener, used to skip repeat callbacks for that same
     * date.
     */
    private var lastPickedDate: String = ""

    companion object {
        /**
         * Stores the date under "key_date"; since it is a String, initKotlinWidget can read it
         * back with getString.
         */
        fun newInstance(selectDate: String): PerpetualCalendarInfoFragment {
            val args = Bundle().also {
                it.putSerializable("key_date", selectDate)
            }
            return PerpetualCalendarInfoFragment().apply {
                arguments = args
            }
        }
    }

    override fun getLayoutId(): Int = com.lfueneo.ghen.R.layout.fragment_perpetual_calendar_info

    override fun initKotlinWidget() {
        // Falls back to today, formatted with formatDate, when no argument was passed.
        currentDate = arguments?.getString("key_date") ?: DateParser2.getCurrentDate(formatDate)
        requireView().findViewById<TextView>(R.id.tvCurrentDate).text = currentDate
        // The row is shown only when FuncSwitchUtils.isShowFunc() returns true.
        requireView().findViewById<android.widget.TableRow>(R.id.row28Star64Trigram).visibility =
            if (FuncSwitchUtils.isShowFunc()) View.VISIBLE else View.GONE

        requireView().findViewById<TextView>(R.id.tvCell64Trigram).paintFlags =
            requireView().findViewById<TextView>(R.id.tvCell64Trigram).paintFlags or Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG

        requireView().findViewById<TextView>(R.id.tvCell28Star).paintFlags =
            requireView().findViewById<TextView>(R.id.tvCell64Trigram).paintFlags or Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG

        // Widgets are set up before the first loads so that mAdapter exists when the hour response
        // arrives.
        initCalendar()
        setupHourList()
        setupClickListeners()
        loadCalendarData()
        loadHourList()
    }


    private fun initCalendar(): Unit = with(requireView().findViewById<NCalendar>(R.id.viewCalendar)) {

        setCheckMode(CheckModel.SINGLE_DEFAULT_UNCHECKED)
        // Rebuilds the picked day in formatDate: year 2024, month 3 and localDate 2024-03-05 give
        // "2024年03月05日".
        setOnCalendarChangedListener { year, month, localDate, dateChangeBehavior ->
            if (localDate == null) return@setOnCalendarChangedListener
            // The LocalDate text splits into year, month and day parts, so index 2 is the day of
            // month.
            val dateParts = localDate.toString().split("-")

            val newDate = "${year}年" + String.format(
                Locale.CHINA,
                "%02d月%02d日",
                month,
                dateParts[2].toInt()
            )

            // Ignores the date already shown and a date just handled, so the programmatic jump to
            // currentDate and repeat callbacks cause no reload.
            if (!TextUtils.equals(currentDate, newDate) && !TextUtils.equals(lastPickedDate, newDate)) {
                lastPickedDate = newDate
                // A false result from the gate rejects the change: the label goes back to today
                // and nothing is loaded, while the strip keeps its selection.
                if (!FuncSwitchUtils.vipDialogShowing("funcChangeCalender")) {
                    restoreDate()
                    requireView().findViewById<TextView>(R.id.tvCurrentDate).text = currentDate
                    return@setOnCalendarChangedListener
                }
                requireView().findViewById<TextView>(R.id.tvCurrentDate).text = newDate
                currentDate = newDate
                loadCalendarData()
                loadHourList()
                // Reported only after the reload has started for the accepted date.
                FuncSwitchUtils.switchData("funcChangeCalender")
            }
        }

        // Runs 300 ms after setup and moves the strip to currentDate, converted to yyyy-MM-dd; the
        // listener then sees an unchanged date and does nothing.
        lifecycleScope.launch {
            delay(300)
            withContext(Dispatchers.Main) {
                jumpDate(DateParser2.convertDateFormat(currentDate, formatDate, "yyyy-MM-dd"))
            }
        }
    }

    /**
     * Resets only the field and the label; the calendar strip and the loaded data are left as they
     * are.
     */
    private fun restoreDate() {
        currentDate = DateParser2.getCurrentDate(formatDate)
        requireView().findViewById<TextView>(R.id.tvCurrentDate).text = currentDate
    }

    private fun setupHourList() {
        // Twelve columns, so each row of the grid holds twelve hour entries.
        requireView().findViewById<RecyclerView>(R.id.rvTimeData).layoutManager =
            GridLayoutManager(mContext, 12, RecyclerView.VERTICAL, false)
        mAdapter = HourAdapter()
        requireView().findViewById<RecyclerView>(R.id.rvTimeData).adapter = mAdapter
    }

    // Runs the action only when the view was not clicked within the last 400 ms
    private inline fun <T : View> T.click(crossinline action: (T) -> Unit) {
        setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Checkable views skip the 400 ms check and act on every click.
            if (currentTimeMillis - ViewClickKt.getLastClickTime(this) > 400L || this is Checkable) {
                ViewClickKt.setLastClickTime(this, currentTimeMillis)
                action(this)
            }
        }
    }

    private fun setupClickListeners() = with(requireView()) {
        findViewById<ImageView>(R.id.ivCloseSwitchTips).click {
            // Toggles the close icon and the tips text together, keyed off the icon's current
            // visibility.
            val visible = findViewById<ImageView>(R.id.ivCloseSwitchTips).visibility == View.VISIBLE
            findViewById<ImageView>(R.id.ivCloseSwitchTips).visibility =
                if (visible) View.GONE else View.VISIBLE
            findViewById<android.widget.TextView>(R.id.tvSwitchTips).visibility =
                if (visible) View.GONE else View.VISIBLE
        }

        findViewById<TextView>(R.id.tvBackToday).click {
            // With the gate open, toToday moves the strip, and the strip's change listener then
            // loads today's data.
            if (!FuncSwitchUtils.vipDialogShowing("funcChangeCalender")) {
                restoreDate()
            } else {
                findViewById<NCalendar>(R.id.viewCalendar).toToday()
            }
        }

        findViewById<LinearLayout>(R.id.viewDateTime).click {
            if (!FuncSwitchUtils.vipDialogShowing("funcChangeCalender")) {
                restoreDate()
            } else {
                showDatePicker()
            }
        }

        findViewById<TextView>(R.id.tvCell28Star).click {
            // Sets the key before the call, which matches what handleFunc sets itself.
            pendingFunc = "func28Constellation"
            handleFunc(pendingFunc)
        }
        findViewById<TextView>(R.id.tvCell64Trigram).click {
            pendingFunc = "func64Trigram"
            handleFunc(pendingFunc)
        }
    }

    private fun showDatePicker() {
        val picker: DatePicker = DatePicker(mActivity)
        picker.cancelView.setTextColor(ContextCompat.getColor(mContext, com.lfueneo.ghen.R.color.gray_95))
        picker.cancelView.setTextSize(16f)
        picker.okView.setTextColor(ContextCompat.getColor(mContext, com.lfueneo.ghen.R.color.black))
        picker.okView.setTextSize(16f)
        val wheelLayout: DateWheelLayout = picker.wheelLayout
        // Range limits the wheels to 1 Jan 1902 through 31 Dec 2099, and the default is the date
        // shown now.
        wheelLayout.setDateMode(0)
        wheelLayout.setDateFormatter(UnitDateFormatter())
        wheelLayout.setRange(
            DateEntity.target(1902, 1, 1),
            DateEntity.target(2099, 12, 31)
        )

        wheelLayout.setDefaultValue(DateEntity.target(DateParser2.parseCalendar(currentDate, formatDate)))
        // Builds the same zero-padded text as the calendar listener: 2024, 3, 5 give
        // "2024年03月05日".
        picker.setOnDatePickedListener { year, month, day ->

            val dateStr = String.format(Locale.CHINA, "%02d月%02d日", month, day)
            val dateString = "${year}年$dateStr"

            currentDate = dateString
            requireView().findViewById<TextView>(R.id.tvCurrentDate).text = currentDate
            // currentDate is already updated, so the strip's listener sees an equal date and does
            // not load a second time.
            requireView().findViewById<NCalendar>(R.id.viewCalendar).jumpDate(year, month, day)
            loadCalendarData()
            loadHourList()

            FuncSwitchUtils.switchData("funcChangeCalender")
        }
        // Called before show so the setting applies when the dialog opens.
        picker.wheelLayout.setResetWhenLinkage(false)
        picker.show()
    }

    private fun handleFunc(funcKey: String) {
        pendingFunc = funcKey
        handlePendingFunc()
    }

    override fun onVisible() {
        super.onVisible()
        // Posting defers the launch until the view has handled its pending layout work; with
        // pendingFunc empty it does nothing.
        requireView().findViewById<TextView>(R.id.tvCurrentDate).post {
            handlePendingFunc()
        }
    }

    private fun handlePendingFunc() {
        if (TextUtils.isEmpty(pendingFunc)) return
        // WebActivity gets 0 for the 28-star key and 1 for the 64-trigram key; any other key is
        // dropped without a launch.
        when (pendingFunc) {
            "func28Constellation" -> {
                WebActivity.start(mContext, 0)
                FuncSwitchUtils.switchData(pendingFunc)
            }
            "func64Trigram" -> {
                WebActivity.start(mContext, 1)
                FuncSwitchUtils.switchData(pendingFunc)
            }
        }
        // Clearing the key stops the next onVisible from opening the same page again.
        pendingFunc = ""
    }

    private fun loadCalendarData() {
        // Hides any current loading indicator before it shows a new one, so quick date changes do
        // not stack indicators.
        hideLoading()
        showLoading("正在加载")
        val calendar = DateParser2.parseCalendar(currentDate, formatDate)
        val params = RxHttp.postForm("api/baZi/getPerpetualCalendarByToday").apply {
            add("appid", "YOUR_APP_ID")
            add("year", calendar.get(Calendar.YEAR))
            // Calendar.MONTH counts from zero, so March reads 2 and is sent as 3.
            add("month", calendar.get(Calendar.MONTH) + 1)
            add("day", calendar.get(Calendar.DAY_OF_MONTH))
        }
        // RxLife.toMain delivers the result on the main thread and ties the subscription to this
        // fragment's lifecycle.
        params.asClass(PerpetualCalendarResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe(
                { response -> onCalendarLoaded(response) },
                { error -> onCalendarError(error) }
            )
    }

    private fun onCalendarLoaded(response: PerpetualCalendarResp) {
        hideLoading()
        // Only code 200 binds data; other codes show a toast with the server's msg appended.
        if (response.code == 200) {
            bindCalendar(response.obj)
        } else {
            val msg = "暂无数据，${response.msg}"
            Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show()
        }
    }

    private fun onCalendarError(error: Throwable) {
        // Any failure hides the loader and shows a fixed toast; the old values stay on screen.
        hideLoading()
        Toast.makeText(requireActivity(), "暂无数据，请退出重试", Toast.LENGTH_SHORT).show()
    }

    @SuppressLint("SetTextI18n")
    private fun bindCalendar(data: PerpetualCalendarModel) {
        requireView().findViewById<android.widget.TextView>(R.id.tvCurrentWeek).text = data.weekDesc
        requireView().findViewById<android.widget.TextView>(R.id.tvSuitable).text = data.suitable
        requireView().findViewById<android.widget.TextView>(R.id.tvAvoid).text = data.avoid
        requireView().findViewById<android.widget.TextView>(R.id.tvCellLunarDate).text =
            data.lunarCalendarDay
        requireView().findViewById<android.widget.TextView>(R.id.tvCellHuiLiDate).text =
            "回历：${data.moslemCalendar}"

        val list = data.fiveElements.replace("(", "\n(").split("\u00A0\u00A0")
        if (list.isNotEmpty()) {
            val year: String = list[0].replace("\n(", "年\n(")
            requireView().findViewById<TextView>(R.id.tvCellSiZhuYear).text = year

            if (list.size >= 2) {
                val month = list[1].replace("\n(", "月\n(")
                requireView().findViewById<TextView>(R.id.tvCellSiZhuMonth).text = month
            }
            if (list.size >= 3) {
                val day = list[2].replace("\n(", "日\n(")
                requireView().findViewById<TextView>(R.id.tvCellSiZhuDay).text = day
            }
        }
        requireView().findViewById<android.widget.TextView>(R.id.tvCellHuangDaoHeiDao).text =
            data.eclipticUnderworld
        requireView().findViewById<android.widget.TextView>(R.id.tvCellTwelveValue).text =
            data.twelveValues
        requireView().findViewById<android.widget.TextView>(R.id.tvCellWuXing).text =
            data.fiveElementsToday
        // The same nineStars value fills both nine-star cells.
        requireView().findViewById<android.widget.TextView>(R.id.tvCellJiuXing).text = data.nineStars
        requireView().findViewById<android.widget.TextView>(R.id.tvCellJiuXingValue).text =
            data.nineStars
        requireView().findViewById<android.widget.TextView>(R.id.tvCellJiuXingDesc).text = data.lizao
        requireView().findViewById<android.widget.TextView>(R.id.tvCellChong).text =
            data.thoroughfare
        requireView().findViewById<android.widget.TextView>(R.id.tvCellYueXiang).text = data.moon
        requireView().findViewById<android.widget.TextView>(R.id.tvCellMengZhongJiYue).text =
            data.mengZhongjiYue
        requireView().findViewById<android.widget.TextView>(R.id.tvCellYiJi).text = data.demon
        requireView().findViewById<android.widget.TextView>(R.id.tvCellJiShenYiQu).text =
            data.luckyGod
        requireView().findViewById<android.widget.TextView>(R.id.tvCellTaiShenZhanFang).text =
            data.fetalGodFormula
        requireView().findViewById<android.widget.TextView>(R.id.tvCellPengZuBaiJi).text =
            data.pengzuTaboos
    }

    /**
     * Sends the same date fields as loadCalendarData but shows no loading indicator.
     */
    private fun loadHourList() {
        val calendar = DateParser2.parseCalendar(currentDate, formatDate)
        val params = RxHttp.postForm("api/baZi/getPerpetualCalendarHourList").apply {
            add("appid", "YOUR_APP_ID")
            add("year", calendar.get(Calendar.YEAR))
            add("month", calendar.get(Calendar.MONTH) + 1)
            add("day", calendar.get(Calendar.DAY_OF_MONTH))
        }
        params.asClass(PerpetualCalendarHourResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe(
                { response -> onHourListLoaded(response) },
                { error -> ignoreError(error) }
            )
    }

    private fun onHourListLoaded(response: PerpetualCalendarHourResp) {
        // Non-200 responses are ignored without any message.
        if (response.code == 200) {
            mAdapter.setList(response.obj)
            updateCurrentHourHighlight()
            // Called on each successful load, and the null check inside registers the receiver
            // only once.
            registerTimeTickReceiver()
        }
    }

    private fun ignoreError(e: Throwable){
    }

    private fun registerTimeTickReceiver(){
        // The null check keeps repeated hour loads from registering a second receiver.
        if (hourChangeReceiver != null) return
        val filter = IntentFilter()
        // ACTION_TIME_TICK is broadcast once a minute and can only be received by a receiver
        // registered in code.
        filter.addAction(Intent.ACTION_TIME_TICK)
        hourChangeReceiver = HourChangeReceiver()
        mContext.registerReceiver(hourChangeReceiver, filter)
    }

    override fun onDestroyView() {
        // Unregisters the receiver on the same context and clears the field, so a recreated view
        // can register again.
        hourChangeReceiver?.let { mContext.unregisterReceiver(it) }
        hourChangeReceiver = null
        super.onDestroyView()
    }

    /**
     * EventBus calls this on the main thread, where the adapter can be changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventBusBean) {
        when (event.tag) {
            EventTagConfig.TAG_HOUR_CHANGE -> {
                updateCurrentHourHighlight()
            }
        }
    }

    private fun updateCurrentHourHighlight() {
        // Uses the device hour from 0 to 23.
        val curHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        Log.d("onEvent", "curHour: $curHour")
        if (mAdapter.data.isNotEmpty()) {
            mAdapter.data.forEachIndexed { index, item ->
                if (item.hourFive.contains("($curHour") || item.hourFive.contains("-${curHour}")) {
                    // The list is reset only when updateCheckPosition returns true for the matched
                    // index.
                    if (mAdapter.updateCheckPosition(index)) {
                        mAdapter.setList(mAdapter.data)
                    }
                    // Returns after the first match, so at most one position is updated per call.
                    return
                }
            }
        }
    }

}
