/*
 * Lets the user pick a birth date and time in one of three modes: Gregorian wheels or typed
 * digits, lunar wheels, or four stem/branch pillars that are sent to a server to find matching
 * dates. initView wires the tabs and buttons, then builds the Gregorian wheel, the lunar wheel
 * (its data is loaded on a background thread), the pillar grid, the candidate grid and the result
 * list. mTypePosition (0 Gregorian, 1 lunar, 2 pillars) chooses which panel is visible and how the
 * OK button reads the selection. Every confirmed choice goes to the registered
 * IOnDateSelectListener, and the dialog then dismisses itself.
 */
package com.ixvatra.ljgiu.lw.dialog

import com.github.gzuliyujiang.wheelpicker.impl.UnitTimeFormatter
import com.github.gzuliyujiang.wheelpicker.impl.UnitDateFormatter

import adapter.BaZiAdapter
import adapter.DateAdapter
import adapter.SiZhuAdapter
import com.ixvatra.ljgiu.lw.base.BaseDialog
import app.ui.scroll.DensityUtils
import app.util.AssetUtils
import app.util.DateParser2
import tai.mengzhu.circle.util.ext.lastClickTime

import app.calendar.lunar.LunarCalendar

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.Checkable
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.flyco.tablayout.listener.OnTabSelectListener
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.github.gzuliyujiang.wheelpicker.entity.DatimeEntity
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lfueneo.ghen.R
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.ixvatra.ljgiu.lw.App
import com.ixvatra.ljgiu.lw.entity.GridSpaceItemDecoration
import com.ixvatra.ljgiu.lw.entity.LunarCalendarModel
import com.ixvatra.ljgiu.lw.entity.SiZhuDateResp
import com.ixvatra.ljgiu.lw.entity.SiZhuSelectModel
import com.ixvatra.ljgiu.lw.view.lunarcalender.LunarCalenderProvider

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import java.util.Calendar
import java.util.Locale

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.dialog_date_time_select.*

import org.jetbrains.anko.runOnUiThread

import rxhttp.wrapper.param.RxHttp

/**
 * mTypePosition is the starting tab and is overwritten on each tab switch. mDefaultSelectDate is
 * parsed to preset both wheels; an empty or unparsable value falls back to the current time. isDST
 * only presets the DST switch.
 */
class DateTimeSelectDialog(
    private val mContext: Context,
    var mTypePosition: Int,
    private val mDefaultSelectDate: String,
    private val isDST: Boolean
) : BaseDialog(mContext) {


    /**
     * These three adapters are assigned in the init methods called from initView and are read from
     * click callbacks, so no callback may fire before initView has run.
     */
    private lateinit var mAdapterDate: DateAdapter
    private lateinit var mAdapterSiZhu: SiZhuAdapter
    private lateinit var mAdapterBaZi: BaZiAdapter
    /**
     * Index parity in this list picks the branch list in getBaZiList: stems at even indexes get
     * listDiZhi1, stems at odd indexes get listDiZhi2. Reordering it changes which branches are
     * offered.
     */
    private val listTianGan = arrayListOf(
        "甲", "乙", "丙", "丁", "戊",
        "己", "庚", "辛", "壬", "癸",
    )
    /**
     * Branch candidates offered after a stem at an odd index of listTianGan. setUnknown may append
     * "未知" to it in place.
     */
    private val listDiZhi2 = arrayListOf(
        "丑", "卯", "巳", "未", "酉", "亥"
    )
    /**
     * Branch candidates offered after a stem at an even index of listTianGan, and also when the
     * stem is not found. setUnknown may mutate it in place.
     */
    private val listDiZhi1 = arrayListOf(
        "子", "寅", "辰", "午", "申", "戌"
    )
    /**
     * Last pillar description built by getBaZiDesc. It is reused when a result row is clicked, so
     * it matches the query that produced the rows.
     */
    private var mBaziDesc = ""
    /**
     * Holds only the most recently shown loading dialog. hideLoading dismisses that one.
     */
    private var loadingDialog: QMUITipDialog? = null

    interface IOnDateSelectListener {
        /**
         * 确定
         *
         * @param typePosition 0公历、1农历、2四柱
         * @param selectVal 选中的日期时间，公历为"yyyy-MM-dd HH:mm"
         * @param selectDesc 选中日期的描述；四柱时为八字，如"庚寅 丁卯 戊戌 己亥"
         * @param isDST 是否夏令时
         */
        fun onDateSelect(typePosition: Int, selectVal: String, selectDesc: String, isDST: Boolean=false)

        /**
         * Has an empty default body, so implementers only need onDateSelect. It is called only
         * from the close button.
         */
        fun onClickCancel() {}
    }

    private var mListener: IOnDateSelectListener? = null

    fun setOnDateSelectListener(listener: IOnDateSelectListener) {
        this.mListener = listener
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_date_time_select
    }

    /**
     * Order matters here. initListener calls setViewStyle so the right panel shows first.
     * initAdapter must run before initBaZiAdapter and before any setUnknown call, because
     * setUnknown reads mAdapterSiZhu.
     */
    override fun initView() {
        switchDST.isChecked = isDST;

        initListener()
        initCalendarView()
        initLunarDateView()
        initAdapter()
        initBaZiAdapter()
        initSiZhuDateAdapter()
    }

    private fun initSiZhuDateAdapter() {
        val adapter = DateAdapter()
        mAdapterDate = adapter
        rvSiZhuDate.layoutManager = LinearLayoutManager(context)
        rvSiZhuDate.adapter = adapter
        // Rows hold dates returned by getDateOnSiZhu. A click reports type 2 with the row's
        // formatDate and the pillar text, always with DST false.
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            if (TextUtils.isEmpty(mBaziDesc)) {
                Toast.makeText(
                    context, "请选择四柱信息",
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnItemClickListener
            }
            mListener?.onDateSelect(2, item.formatDate, mBaziDesc, false)
            dismiss()
        }
    }

    private fun initLunarDateView() {
        // The loading dialog stays up until the asset is parsed. Building the provider, setting
        // the default date and styling all happen back on the UI thread.
        showLoading("正在加载")
        thread {
            val jsonStr = AssetUtils.readAssetText("json_data/lunar_calendar1.json")
            val listType = object : TypeToken<List<LunarCalendarModel>>() {}.type
            val listBean = Gson().fromJson<List<LunarCalendarModel>>(jsonStr, listType)
            mContext.runOnUiThread {
                hideLoading()
                val provider = LunarCalenderProvider(listBean)
                wheelLunarDateTime.setData(provider)
                // Must follow setData so the default labels can be matched against the loaded
                // items.
                setDefaultDate()
                wheelLunarDateTime.setAtmosphericEnabled(true)
                wheelLunarDateTime.setVisibleItemCount(3)
                wheelLunarDateTime.setCyclicEnabled(false)

                wheelLunarDateTime.setIndicatorEnabled(true)
                wheelLunarDateTime.setIndicatorColor(-0x222223)
                wheelLunarDateTime.setIndicatorSize(DensityUtils.dpToPx(mContext, 1f))
                wheelLunarDateTime.setTextColor(-0x666667)
                wheelLunarDateTime.setSelectedTextSize(DensityUtils.spToPx(App.instance, 16f))
                wheelLunarDateTime.setTextSize(DensityUtils.spToPx(App.instance, 16f))
                wheelLunarDateTime.setSelectedTextColor(Color.BLACK)

                wheelLunarDateTime.setCurtainEnabled(false)
                wheelLunarDateTime.setCurvedEnabled(false)
            }
        }
    }

    private fun initAdapter() {
        val adapter = SiZhuAdapter()
        mAdapterSiZhu = adapter
        rvSiZhu.layoutManager = GridLayoutManager(context, 4)
        rvSiZhu.addItemDecoration(GridSpaceItemDecoration(4, 10, 30))
        rvSiZhu.adapter = adapter
        adapter.addChildClickViewIds(R.id.tvTianGan, R.id.tvDiZhi)
        // Tapping a pillar's stem or branch cell makes that pillar the checked one and fills the
        // candidate grid. Stem taps show all stems. Branch taps show the branch list that fits the
        // pillar's current stem.
        adapter.setOnItemChildClickListener { _, view, position ->
            adapter.updateCheckPosition(position)
            val itemData = adapter.getItem(position) as SiZhuSelectModel

            if (view.id == R.id.tvTianGan) {
                adapter.setTianGanMode(true)
                mAdapterBaZi.setList(getBaZiList(itemData.tianGanValue, true))
            } else if (view.id == R.id.tvDiZhi) {
                adapter.setTianGanMode(false)
                mAdapterBaZi.setList(getBaZiList(itemData.tianGanValue, false))
            }

        }
        // Initial pillars, so mBaziDesc starts as "甲子 乙亥 丙辰 戊子" and is never empty before the
        // first query.
        val listSiZhu = arrayListOf(
            SiZhuSelectModel("年柱", "甲", "子"),
            SiZhuSelectModel("月柱", "乙", "亥"),
            SiZhuSelectModel("日柱", "丙", "辰"),
            SiZhuSelectModel("时柱", "戊", "子"),
        )
        adapter.setList(listSiZhu)
        mBaziDesc = getBaZiDesc()
    }

    /**
     * Worked example: for a branch list with stem "丙" (index 2, even), listDiZhi1 is returned;
     * with "乙" (index 1, odd), listDiZhi2. A stem not in the list, such as "未知", falls through to
     * listDiZhi1. Each result passes through setUnknown.
     */
    private fun getBaZiList(tianGan: String, isTianGan: Boolean): List<String> {
        if (isTianGan) {
            return listTianGan.setUnknown()
        }
        for ((i, v) in listTianGan.withIndex()) {
            if (tianGan == v && i % 2 == 0) {
                return listDiZhi1.setUnknown()
            }
            if (tianGan == v && i % 2 != 0) {
                return listDiZhi2.setUnknown()
            }
        }
        return listDiZhi1.setUnknown()
    }

    private fun initBaZiAdapter() {
        val adapter = BaZiAdapter()
        mAdapterBaZi = adapter
        rvSiZhuBaZi.layoutManager = GridLayoutManager(context, 5)
        rvSiZhuBaZi.addItemDecoration(GridSpaceItemDecoration(5, 10, 20))
        rvSiZhuBaZi.adapter = adapter
        // Clicking a candidate writes it into the checked pillar. After a stem, the grid switches
        // to that pillar's branches. After a branch, the next pillar is checked in stem mode; if
        // the checked pillar was the last one, only its row is refreshed. Any earlier search
        // results are hidden because the pillars changed.
        adapter.setOnItemClickListener { _, view, position ->
            val baZi = adapter.getItem(position)
            val siZhuData = mAdapterSiZhu.checkData() as SiZhuSelectModel
            if (mAdapterSiZhu.isTianGanMode()) {
                siZhuData.tianGanValue = baZi
                siZhuData.isTianGanSelect = true
                mAdapterSiZhu.setTianGanMode(false)
                mAdapterBaZi.setList(getBaZiList(siZhuData.tianGanValue, false))
            } else {
                siZhuData.diZhinValue = baZi
                siZhuData.isDiZhiSelect = true
                //如果是地支，则获取下一个天干
                if (mAdapterSiZhu.baseCheckPosition < mAdapterSiZhu.data.size - 1) {
                    mAdapterSiZhu.updateCheckPosition(mAdapterSiZhu.baseCheckPosition + 1)
                    mAdapterSiZhu.setTianGanMode(true)
                    // baseCheckPosition has already advanced here, so moving onto the hour pillar
                    // (index 3) makes setUnknown append "未知" to the stem list.
                    mAdapterBaZi.setList(getBaZiList(siZhuData.tianGanValue, true))
                } else {
                    mAdapterSiZhu.notifyItemChanged(mAdapterSiZhu.baseCheckPosition)
                }
            }
            viewSiZhuDate.visibility = View.GONE
        }
        // The first list is set without setUnknown, so it has no "未知" entry until a pillar is
        // tapped.
        adapter.setList(listTianGan)
    }

    private fun initCalendarView() {
        wheelDateTime.setDateMode(0)
        wheelDateTime.setTimeMode(0)
        wheelDateTime.setDateFormatter(UnitDateFormatter())
        wheelDateTime.setTimeFormatter(UnitTimeFormatter())
        // The allowed range is 1924-01-02 to 2099-12-31. Both ends carry the current time of day
        // through target(), matching the bounds used for typed input.
        wheelDateTime.setRange(target(DateEntity.target(1924, 1, 2)), target(DateEntity.target(2099, 12, 31)))
        var datimeEntity: DatimeEntity
        // Any parse failure falls back to now rather than leaving the wheel without a default.
        try {
            if (TextUtils.isEmpty(mDefaultSelectDate)) {
                datimeEntity = DatimeEntity.now()
            } else {
                val defaultDate = DateParser2.parseCalendar(mDefaultSelectDate)
                datimeEntity = DatimeEntity()
                datimeEntity.date = DateEntity.target(defaultDate)
                datimeEntity.time = TimeEntity.target(defaultDate)
            }
        } catch (e: Exception) {
            datimeEntity = DatimeEntity.now()
        }
        wheelDateTime.setDefaultValue(datimeEntity)
        wheelDateTime.setSelectedTextColor(ContextCompat.getColor(mContext, R.color.black))
        wheelDateTime.setSelectedTextSize(DensityUtils.spToPx(App.instance, 16f))
        wheelDateTime.setTextSize(DensityUtils.spToPx(App.instance, 16f))
    }

    private fun initListener() {
        val tabsLunar = arrayOf("公历", "农历", "四柱")
        tabCalendarType.setTabData(tabsLunar)
        // Only the tab position is recorded; the selection is read from the visible panel when OK
        // is pressed.
        tabCalendarType.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                mTypePosition = position
                setViewStyle()
            }

            override fun onTabReselect(position: Int) {
            }
        })
        tabCalendarType.currentTab = mTypePosition//0公历、1农历、2四柱
        setViewStyle()

        ivClose.setOnClickListener {
            // 忽略400毫秒内的重复点击
            val currentTimeMillis = System.currentTimeMillis()
            // A click within 400 ms of the previous one on the same view is ignored, unless the
            // view is Checkable. The timestamp lives in the view's lastClickTime extension, so
            // each button debounces on its own.
            if (currentTimeMillis - it.lastClickTime <= 400 && it !is Checkable) {
                return@setOnClickListener
            }
            it.lastClickTime = currentTimeMillis
            mListener?.onClickCancel()
            dismiss()
        }
        tvOk.setOnClickListener {
            // 忽略400毫秒内的重复点击
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.lastClickTime <= 400 && it !is Checkable) {
                return@setOnClickListener
            }
            it.lastClickTime = currentTimeMillis
            // The current tab decides how the selection is read; any value other than 1 or 2 is
            // treated as Gregorian.
            when (mTypePosition) {
                1 -> setLunarCalenderSelectData()
                2 -> getDateOnSiZhu()
                else -> setCalenderSelectData()
            }
        }
        tvSelectToday.setOnClickListener {
            // 忽略400毫秒内的重复点击
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.lastClickTime <= 400 && it !is Checkable) {
                return@setOnClickListener
            }
            it.lastClickTime = currentTimeMillis
            // Tab 2 has no today action; setViewStyle hides this button there anyway.
            when (mTypePosition) {
                0 -> {
                    wheelDateTime.setDefaultValue(DatimeEntity.now())
                }
                1 -> {
                    setTodayDate()
                }
            }
        }
        tvInputCommit.setOnClickListener {
            // 忽略400毫秒内的重复点击
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.lastClickTime <= 400 && it !is Checkable) {
                return@setOnClickListener
            }
            it.lastClickTime = currentTimeMillis
            val str = etBirthday.text.toString()
            if (TextUtils.isEmpty(str)) {
                Toast.makeText(context, "请输入出生年月日时分", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            try {
                // The input is compared as a number, so it must be exactly yyyyMMddHHmm. For
                // example, "19990109" is 19,990,109, which is below 192401020000 and is rejected
                // as too early. Non-digit input makes toLong throw and reaches the format toast.
                if (str.toLong() < 192401020000) {
                    Toast.makeText(context, "出生年月日时分不能小于1924-01-02 00:00", Toast.LENGTH_SHORT)
                        .show()
                    return@setOnClickListener
                }
                if (str.toLong() > 209912312359) {
                    Toast.makeText(context, "出生年月日时分不能超过2099-12-31 23:59", Toast.LENGTH_SHORT)
                        .show()
                    return@setOnClickListener
                }
                val formatDate =
                    DateParser2.convertDateFormat(str, "yyyyMMddHHmm", "yyyy-MM-dd HH:mm")
                val desc = DateParser2.convertDateFormat(str, "yyyyMMddHHmm", "yyyy年MM月dd日 HH:mm")
                // The reformatted value is range-checked again as a date, since numbers inside the
                // numeric bounds need not form a valid date.
                if (!DateParser2.isBetween(formatDate, "1924-01-02 00:00", "2099-12-31 23:59")) {
                    Toast.makeText(context, "请输入正确的出生年月日时分", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                //0公历、1农历、2四柱
                mListener?.onDateSelect(0, formatDate, desc,switchDST.isChecked)
                dismiss()
            } catch (e: Exception) {
                Toast.makeText(context, "请按照格式输入，如：199901090600", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Tab 0 shows both the typed-input row and the Gregorian wheel. Tab 1 shows the lunar wheel
     * and tab 2 the pillar panel. The today button and DST controls are hidden only for the pillar
     * tab.
     */
    private fun setViewStyle() {
        viewEditBirthday.visibility = if (mTypePosition == 0) View.VISIBLE else View.GONE
        viewCalender.visibility = if (mTypePosition == 0) View.VISIBLE else View.GONE
        viewLunarCalender.visibility = if (mTypePosition == 1) View.VISIBLE else View.GONE
        viewSiZhu.visibility = if (mTypePosition == 2) View.VISIBLE else View.GONE
        if (mTypePosition == 2) {
            tvSelectToday.visibility = View.GONE
            tvDSTTitle.visibility = View.GONE
            switchDST.visibility = View.GONE
        } else {
            tvSelectToday.visibility = View.VISIBLE
            tvDSTTitle.visibility = View.VISIBLE
            switchDST.visibility = View.VISIBLE
        }
    }

    /**
     * Mutates the receiver list in place and returns it. When the hour pillar (index 3) is
     * checked, "未知" is removed and re-added so it appears exactly once, at the end. For any other
     * pillar it is removed.
     */
    private fun MutableList<String>.setUnknown(): List<String> {
        if (mAdapterSiZhu.baseCheckPosition == 3) {
            remove("未知")
            add("未知")
        } else {
            remove("未知")
        }
        return this
    }

    /**
     * Pairs a date with the current time of day, so the wheel range bounds shift with the clock.
     */
    private fun target(entity: DateEntity): DatimeEntity {
        val datime = DatimeEntity()
        datime.setDate(entity)
        datime.setTime(TimeEntity.now())
        return datime
    }

    /**
     * 设置公历--时间
     */
    fun setCalenderSelectData() {
        // Fields are zero-padded to two digits, e.g. year 1999, month 1, day 9, hour 6, minute 0
        // gives "1999-01-09 06:00" and "1999年01月09日 06:00".
        val year = wheelDateTime.getSelectedYear()
        val month = String.format(Locale.CHINA, "%02d", wheelDateTime.getSelectedMonth())
        val day = String.format(Locale.CHINA, "%02d", wheelDateTime.getSelectedDay())
        val hour = String.format(Locale.CHINA, "%02d", wheelDateTime.getSelectedHour())
        val minute = String.format(Locale.CHINA, "%02d", wheelDateTime.getSelectedMinute())
        val result = "$year-$month-$day $hour:$minute"
        val desc = "${year}年${month}月${day}日 $hour:$minute"
        mListener?.onDateSelect(0, result, desc, switchDST.isChecked)
        dismiss()
    }

    /**
     * Converts the default date, or now, to lunar labels that the lunar wheel matches. Hour and
     * minute are not padded, e.g. 6:05 becomes "6点" and "5分". The year text has "零" replaced by
     * "〇" before the "年" suffix.
     */
    fun setDefaultDate() {
        var date = Calendar.getInstance()
        try {
            if (!TextUtils.isEmpty(mDefaultSelectDate)) {
                date = DateParser2.parseCalendar(mDefaultSelectDate)
            }
        } catch (e: Exception) {
            date = Calendar.getInstance()
        }
        val solar = LunarCalendar.of(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH))
        val hour = date.get(Calendar.HOUR_OF_DAY)
        val minute = date.get(Calendar.MINUTE)
        wheelLunarDateTime.setDefaultValue(
            solar.lunarYear.replace("零", "〇") + "年",
            solar.getMonthText() + "月",
            (solar.getDayLabel()).toString(),
            "$hour" + "点",
            "$minute" + "分"
        )
    }

    /**
     * 设置日期时间--农历
     */
    fun setLunarCalenderSelectData() {
        // The first three wheels hold LunarCalendarModel items. The last two hold text labels
        // ending in "点" and "分".
        val year = wheelLunarDateTime.getFirstWheelView().getCurrentItem<Any>()
        val month = wheelLunarDateTime.getSecondWheelView().getCurrentItem<Any>()
        val day = wheelLunarDateTime.getThirdWheelView().getCurrentItem<Any>()
        val hour = wheelLunarDateTime.getFourthWheelView().getCurrentItem<Any>()
        val minute = wheelLunarDateTime.getFifthWheelView().getCurrentItem<Any>()

        val y = (year as LunarCalendarModel).lunarValue
        val m = (month as LunarCalendarModel).lunarValue
        val d = (day as LunarCalendarModel).lunarValue
        val h = (hour).toString().replace("点", "")
        val min = (minute).toString().replace("分", "")

        val h1 = String.format("%02d", h.toInt())
        val min1 = String.format("%02d", min.toInt())

        // The value reported comes from the chosen day item's time field plus the padded hour and
        // minute. The description joins the lunar year, month and day labels; e.g. hour "6点"
        // becomes "06".
        val formatDate = "${day.time} $h1:$min1"
        val desc = "$y$m$d $h1:$min1"

        mListener?.onDateSelect(1, formatDate, desc, switchDST.isChecked)

        dismiss()
    }

    /**
     * Same label building as setDefaultDate, but always from the current time, ignoring
     * mDefaultSelectDate.
     */
    fun setTodayDate() {
        val date = Calendar.getInstance()
        val solar = LunarCalendar.of(
            date.get(Calendar.YEAR),
            date.get(Calendar.MONTH) + 1,
            date.get(Calendar.DAY_OF_MONTH)
        )
        val hour = date.get(Calendar.HOUR_OF_DAY)
        val minute = date.get(Calendar.MINUTE)
        wheelLunarDateTime.setDefaultValue(
            solar.lunarYear.replace("零", "〇") + "年",
            solar.getMonthText() + "月",
            (solar.getDayLabel()).toString(),
            "$hour" + "点",
            "$minute" + "分"
        )
    }

    /**
     * 通过四柱查找对应时间
     */
    fun getDateOnSiZhu() {
        showLoading("正在查询")
        // The description is rebuilt from the current pillars and stored, so result clicks report
        // the pillars that were queried.
        mBaziDesc = getBaZiDesc()
        // getBaZiDesc always yields four space-separated parts, one per pillar. Only the hour part
        // has "时辰未知" stripped, so an unknown hour is sent as an empty value.
        val bazi = mBaziDesc.split(" ")
        val year = bazi[0]
        val month = bazi[1]
        val date = bazi[2]
        val time = bazi[3].replace("时辰未知", "")

        val request = RxHttp.postForm("api/baZi/getDateOnSiZhu")
        request.add("appid", "YOUR_APP_ID")
        request.add("baZiYear", year)
        request.add("baZiMonth", month)
        request.add("baZiDay", date)
        request.add("baZiHour", time)
        // Results are handled on the main thread. Only code 200 with a non-empty list shows the
        // result view; any other response or an error hides it and shows a toast. Both paths close
        // the loading dialog.
        request.asClass(SiZhuDateResp::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                hideLoading()
                if (it.code == 200 && it.obj.isNotEmpty()) {
                    viewSiZhuDate.visibility = View.VISIBLE
                    mAdapterDate.setList(it.obj)
                } else {
                    viewSiZhuDate.visibility = View.GONE
                    Toast.makeText(context, "查找范围内无该八字数据。", Toast.LENGTH_SHORT).show()
                }
            }, {
                hideLoading()
                viewSiZhuDate.visibility = View.GONE
                Toast.makeText(context, "查找范围内无该八字数据", Toast.LENGTH_SHORT).show()
            })
    }

    /**
     * Each call builds a new dialog and replaces the stored reference.
     */
    private fun showLoading(message: String) {
        loadingDialog = QMUITipDialog.Builder(context)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord(message)
            .create()
        loadingDialog?.show()
    }

    /**
     * Joins the pillars in order with single spaces, e.g. "甲子 乙亥 丙辰 戊子". A pillar whose stem or
     * branch is "未知" is written as "时辰未知" instead of its two characters.
     */
    private fun getBaZiDesc(): String {
        val sb = StringBuilder()
        mAdapterSiZhu.data.forEachIndexed { i, it ->
            if (it.tianGanValue == "未知" || it.diZhinValue == "未知") {
                sb.append("时辰未知")
            } else {
                sb.append(it.tianGanValue)
                sb.append(it.diZhinValue)
            }
            if (i < mAdapterSiZhu.data.size - 1) {
                sb.append(" ")
            }
        }
        return sb.toString()
    }


    /**
     * Dismisses only the dialog last created by showLoading; it does nothing if none was shown.
     */
    fun hideLoading() {
        loadingDialog?.dismiss()
    }

}
