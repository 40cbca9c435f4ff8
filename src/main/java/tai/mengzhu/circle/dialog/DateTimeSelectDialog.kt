/*
 * Builds a bottom sheet for picking a time in three modes: a solar date-time wheel, a lunar wheel
 * filled from a JSON asset, and a four-pillar stem and branch picker. It hands the choice to a
 * DateTimeSelectListener. calendarType is the shared state: the tab callback writes it,
 * updateSectionVisibility shows the matching section, and the confirm and reset listeners read it
 * to choose an action. initViews must run before anything else is used, since it assigns the
 * lateinit adapters and wires every click handler. Lunar data loads on a worker thread and is
 * applied on the UI thread, and in the four-pillar tab a result goes out only when a date row is
 * tapped.
 */
package tai.mengzhu.circle.dialog

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.flyco.tablayout.SegmentTabLayout
import com.flyco.tablayout.a.b_2
import com.github.gzuliyujiang.wheelpicker.b.e_2
import com.github.gzuliyujiang.wheelpicker.b.f_2
import com.github.gzuliyujiang.wheelpicker.b.k
import com.github.gzuliyujiang.wheelpicker.c.g
import com.github.gzuliyujiang.wheelpicker.widget.DatimeWheelLayout
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import org.jetbrains.anko.runOnUiThread
import tai.mengzhu.circle.App
import tai.mengzhu.circle.R
import tai.mengzhu.circle.ad.DimensionUtils
import tai.mengzhu.circle.adapter.SiZhuBaZiAdapter
import tai.mengzhu.circle.adapter.SiZhuDateAdapter
import tai.mengzhu.circle.adapter.SiZhuSelectAdapter
import tai.mengzhu.circle.base.BaseBottomSheetDialog
import tai.mengzhu.circle.decoration.GridSpaceItemDecoration
import tai.mengzhu.circle.entity.LunarCalendarModel
import tai.mengzhu.circle.entity.SiZhuSelectModel
import tai.mengzhu.circle.util.AssetReader
import tai.mengzhu.circle.util.CalendarUtils
import tai.mengzhu.circle.view.lunarcalender.LunarCalenderWheelLayout
import tai.mengzhu.circle.view.lunarcalender.LunarCalendarAdapter
import java.util.Calendar
import kotlin.concurrent.thread

/**
 * 八字时间选择弹窗
 * Tab1: 公历时间选择（日期时间滚轮）
 * Tab2: 农历时间选择（农历日期 + 时分滚轮）
 * Tab3: 四柱选择
 */
class DateTimeSelectDialog(
    mContext: Context,
    calendarType: Int,
    // 外部传入的默认选择时间
    private var defaultSelectDate: String,
    // 夏令时开关的默认状态
    private var defaultDstEnabled: Boolean
) : BaseBottomSheetDialog(mContext) {

    /**
     * 时间选择结果回调接口
     */
    interface DateTimeSelectListener {
        /**
         * 时间选择完成回调
         *
         * @param type 选择类型 0: 公历, 1: 农历, 2: 四柱
         * @param dateTime 选择的结果文本
         * @param displayText 卡片展示的文本
         * @param dstEnabled 是否勾选夏令时
         */
        fun onResult(type: Int, dateTime: String, displayText: String, dstEnabled: Boolean)

        /**
         * 取消回调
         */
        fun onCancel()
    }

    /**
     * Kept so later helpers can use the constructor context outside init, such as the color
     * lookup, runOnUiThread and the dp conversion.
     */
    private val mContext = mContext

    // 时间选择结果回调
    internal var listener: DateTimeSelectListener? = null

    // 加载提示框
    private var tipDialog: QMUITipDialog? = null

    /**
     * Assigned in setupSiZhuSelect, setupSiZhuBaZi and setupSiZhuDate during initViews, and
     * reading them earlier throws UninitializedPropertyAccessException. The click handlers use
     * each other's adapters, which works only because they run after initViews has assigned all
     * three.
     */
    private lateinit var mSiZhuSelectAdapter: SiZhuSelectAdapter
    private lateinit var mBaZiAdapter: SiZhuBaZiAdapter
    private lateinit var mDateAdapter: SiZhuDateAdapter

    // 四柱选择结果文本
    private var selectedSiZhu = ""

    // 天干列表
    private val tianGanList = arrayListOf("甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸")
    // 阴地支列表
    private val yinDiZhiList = arrayListOf("丑", "卯", "巳", "未", "酉", "亥")
    // 阳地支列表
    private val yangDiZhiList = arrayListOf("子", "寅", "辰", "午", "申", "戌")

    // 当前 Tab 位置
    var calendarType = calendarType

    /**
     * 设置时间选择结果回调
     */
    fun setListener(listener: DateTimeSelectListener) {
        // Stored in the internal listener field that CancelClickListener and the confirm paths
        // read, and a later call replaces the earlier listener.
        this.listener = listener
    }

    override fun getLayoutRes(): Int {
        return com.lfueneo.ghen.R.layout.dialog_date_time_select
    }

    /**
     * 初始化视图，设置各个选择滚轮和组件的初始化操作
     */
    override fun initViews() {
        // 设置夏令时开关的初始状态
        findViewById<SwitchCompat>(R.id.switchDST).isChecked = defaultDstEnabled

        // 设置选项卡、公历时间选择、农历时间选择和四柱选择等组件的初始化
        setupTabs()
        setupDateTimeWheel()
        // Returns at once. The lunar wheel is filled later by the worker thread's UI callback
        // while the remaining setup steps go on.
        loadLunarCalendar()
        setupSiZhuSelect()
        setupSiZhuBaZi()
        setupSiZhuDate()
    }

    /**
     * 设置选项卡
     */
    private fun setupTabs() {
        val tabTitles = arrayOf("公历", "农历", "四柱")
        findViewById<SegmentTabLayout>(R.id.tabCalendarType).setTabData(tabTitles)
        findViewById<SegmentTabLayout>(R.id.tabCalendarType).setOnTabSelectListener(object : b_2 {
            // 选中某个 Tab
            override fun b(position: Int) {
                // Positions follow tabTitles: 0 solar, 1 lunar, 2 four-pillar. The same numbers
                // pick sections in updateSectionVisibility, actions in the click listeners and the
                // type passed to onResult.
                calendarType = position
                updateSectionVisibility()
            }

            // 重复选中同一个 Tab
            override fun a(position: Int) {}
        })
        findViewById<SegmentTabLayout>(R.id.tabCalendarType).setCurrentTab(calendarType)
        // 初始化时手动刷新一次可见性，因为 currentTab 赋值可能因值未变化而不触发监听回调
        updateSectionVisibility()

        // 取消按钮
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(CancelClickListener(findViewById(R.id.ivClose), 400L,this))
        // 确定按钮
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener(ConfirmClickListener(findViewById(R.id.tvConfirm), 400L,this))
        // 选择今天按钮
        findViewById<TextView>(R.id.tvSelectToday).setOnClickListener(ResetClickListener(findViewById(R.id.tvSelectToday), 400L,this))
    }

    /**
     * 设置公历时间选择
     */
    private fun setupDateTimeWheel() {
        with(findViewById<DatimeWheelLayout>(R.id.wheelDateTime)) {
            setDateMode(0)
            setTimeMode(0)
            setDateFormatter(com.github.gzuliyujiang.wheelpicker.c.f_2())
            setTimeFormatter(g())
            o(
                createDatimeEntity(e_2.g(1924, 1, 2)), createDatimeEntity(e_2.g(2099, 12, 31))
            )
            // 设置默认选中的时间，通过传入时间字符串确保精确回显，而不是仅仅回显今天的时间
            val entity = try {
                // An empty defaultSelectDate and a parse exception both end in f_2.c(). Otherwise
                // the parsed Calendar supplies the date part and the hour and minute.
                if (TextUtils.isEmpty(defaultSelectDate)) f_2.c() else {
                    val calendar = CalendarUtils.parseCalendar(defaultSelectDate)
                    f_2().apply {
                        d(e_2.h(calendar)) // 设置年月日
                        e(com.github.gzuliyujiang.wheelpicker.b.k.i(calendar)) // 设置时分（只有时分）
                    }
                }
            } catch (e: Exception) {
                f_2.c()
            }

            setDefaultValue(entity)
            // 默认选中的文本颜色
            setSelectedTextColor(ContextCompat.getColor(mContext, com.lfueneo.ghen.R.color.black))
        }
    }

    /**
     * 设置农历时间选择
     */
    private fun loadLunarCalendar() {
        // 子线程读取数据
        showTip("正在加载")
        // Reading and parsing the asset runs off the main thread. All view work is posted back
        // with runOnUiThread, because views may only be changed on the UI thread.
        thread {
            val jsonString = AssetReader.readAsset("json_data/lunar_calendar1.json")
            // 使用 Gson 解析 JSON 字符串
            val lunarList: List<LunarCalendarModel> =
                b.c.a.f_2().i(jsonString, object : b.c.a.z.a<List<LunarCalendarModel>>() {}.e())
            // Closes the tip that showTip opened before the thread started, once the parsed list
            // is in hand.
            mContext.runOnUiThread {
                // 在主线程中设置适配器
                dismissTip()
                // 使用农历的数据
                val adapter = LunarCalendarAdapter(lunarList)
                // The adapter is attached before setLunarWheelFromDefault selects values, and the
                // styling calls come after that.
                findViewById<LunarCalenderWheelLayout>(R.id.wheelLunarDateTime).setData(adapter)
                // 用外部传入的时间初始化农历
                setLunarWheelFromDefault()
                findViewById<LunarCalenderWheelLayout>(R.id.wheelLunarDateTime).setAtmosphericEnabled(true)
                findViewById<LunarCalenderWheelLayout>(R.id.wheelLunarDateTime).setVisibleItemCount(5)
                findViewById<LunarCalenderWheelLayout>(R.id.wheelLunarDateTime).setCyclicEnabled(false)
                findViewById<LunarCalenderWheelLayout>(R.id.wheelLunarDateTime).setIndicatorEnabled(true)
                // -0x222223 is the ARGB int 0xFFDDDDDD, an opaque light grey, and the -0x666667
                // text color below is 0xFF999999.
                findViewById<LunarCalenderWheelLayout>(R.id.wheelLunarDateTime).setIndicatorColor(-0x222223)
                findViewById<LunarCalenderWheelLayout>(R.id.wheelLunarDateTime)
                    .setIndicatorSize(DimensionUtils.dp2px(mContext, 1f))
                findViewById<LunarCalenderWheelLayout>(R.id.wheelLunarDateTime).setTextColor(-0x666667)
                findViewById<LunarCalenderWheelLayout>(R.id.wheelLunarDateTime)
                    .setSelectedTextSize(DimensionUtils.sp2px(App.getContext(), 16f))
                findViewById<LunarCalenderWheelLayout>(R.id.wheelLunarDateTime).setTextSize(DimensionUtils.sp2px(App.getContext(), 16f))
                findViewById<LunarCalenderWheelLayout>(R.id.wheelLunarDateTime)
                    .setSelectedTextColor(Color.BLACK)
                findViewById<LunarCalenderWheelLayout>(R.id.wheelLunarDateTime).setCurtainEnabled(false)
                findViewById<LunarCalenderWheelLayout>(R.id.wheelLunarDateTime).setCurvedEnabled(false)
            }
        }

    }

    /**
     * 设置四柱选择
     */
    private fun setupSiZhuSelect() {
        // 四柱选择网格
        mSiZhuSelectAdapter = SiZhuSelectAdapter()
        findViewById<RecyclerView>(R.id.rvSiZhu).run {
            // Four columns put the four pillars from the data list below in one row.
            layoutManager = GridLayoutManager(this@DateTimeSelectDialog.context, 4)
            addItemDecoration(GridSpaceItemDecoration(4, 10, 30))
            adapter = mSiZhuSelectAdapter
        }
        mSiZhuSelectAdapter.c(com.lfueneo.ghen.R.id.tvTianGan, com.lfueneo.ghen.R.id.tvDiZhi)
        // 相应item子项单击事件
        mSiZhuSelectAdapter.W { _, view, position ->
            mSiZhuSelectAdapter.currentPosition = position
            val selectModel = mSiZhuSelectAdapter.getItem(position)
            when (view.id) {
                com.lfueneo.ghen.R.id.tvTianGan -> {
                    // 显示天干
                    mSiZhuSelectAdapter.isTianGanSelected = true
                    // currentPosition is set just above because filterUnknownOption reads it.
                    // Tapping the fourth pillar (position 3) adds 未知 to the options, and any other
                    // pillar removes it.
                    val options = computeSiZhuOptions(
                        selectModel.tianGanValue, true
                    )
                    mBaZiAdapter.T(options)
                }

                com.lfueneo.ghen.R.id.tvDiZhi -> {
                    // 显示地支，根据当前天干计算地支候选
                    mSiZhuSelectAdapter.isTianGanSelected = false
                    // Branch candidates come from the stem stored on this pillar. For the default
                    // 乙 of 月柱, index 1 is odd, so the six yin branches are offered.
                    val options = computeSiZhuOptions(
                        selectModel.tianGanValue, false
                    )
                    mBaZiAdapter.T(options)
                }
            }
        }
        // 加载数据
        val data = arrayListOf(
            SiZhuSelectModel("年柱", "甲", "子"),
            SiZhuSelectModel("月柱", "乙", "亥"),
            SiZhuSelectModel("日柱", "丙", "辰"),
            SiZhuSelectModel("时柱", "戊", "子")
        )
        // buildSiZhuText turns these defaults into 甲子 乙亥 丙辰 戊子, so selectedSiZhu starts non-empty.
        mSiZhuSelectAdapter.T(data)
        // 初始化四柱文本
        selectedSiZhu = buildSiZhuText()
    }

    /**
     * 设置四柱八字网格
     */
    private fun setupSiZhuBaZi() {
        // 四柱八字网格
        mBaZiAdapter = SiZhuBaZiAdapter()
        findViewById<RecyclerView>(R.id.rvSiZhuBaZi).run {
            // Five columns show the ten stems in two rows, and the six branches, plus 未知 on the
            // hour pillar, in at most two rows.
            layoutManager = GridLayoutManager(this@DateTimeSelectDialog.context, 5)
            addItemDecoration(GridSpaceItemDecoration(5, 10, 20))
            adapter = mBaZiAdapter
        }

        // 相应item子项单击事件
        mBaZiAdapter.Z { _, _, position ->
            // 拿到选中的item
            val selectedItem = mBaZiAdapter.getItem(position)
            // 拿到当前选中的item
            val currentModel = mSiZhuSelectAdapter.currentItem
            // Each tap fills half a pillar. A stem pick stores the stem and flips to branch mode
            // with candidates from the new stem; choosing 丁 (index 3), for example, offers the yin
            // branches next.
            if (mSiZhuSelectAdapter.isTianGanSelected) {
                // 当前显示天干
                currentModel.tianGanValue = selectedItem
                currentModel.tianGanSelect = true
                //如果选中了天干，切换显示为地支
                mSiZhuSelectAdapter.isTianGanSelected = false
                val options = computeSiZhuOptions(
                    currentModel.tianGanValue, false
                )
                mBaZiAdapter.T(options)
            } else {
                // 当前显示地支
                currentModel.diZhinValue = selectedItem
                currentModel.diZhiSelect = true

                // With four pillars, q().size - 1 is 3, so only the hour pillar stays put. Any
                // earlier pillar advances to the next one and goes back to stem mode.
                if (mSiZhuSelectAdapter.currentPosition >= mSiZhuSelectAdapter.q().size - 1) {
                    // 已是最后一柱，局部刷新当前item
                    mSiZhuSelectAdapter.notifyItemChanged(mSiZhuSelectAdapter.currentPosition)
                } else {
                    // 自动跳转到下一个年月日时
                    mSiZhuSelectAdapter.currentPosition = mSiZhuSelectAdapter.currentPosition + 1
                    // 显示天干
                    mSiZhuSelectAdapter.isTianGanSelected = true
                    // currentModel still points at the pillar just finished, but with true the
                    // stem argument is ignored and tianGanList is returned. currentPosition was
                    // raised first, so moving from position 2 to 3 makes that list include 未知.
                    val options = computeSiZhuOptions(
                        currentModel.tianGanValue, true
                    )
                    mBaZiAdapter.T(options)
                }
            }
            // Any stem or branch pick hides the date section.
            findViewById<LinearLayout>(R.id.viewSiZhuDate).visibility = View.GONE
        }

        // The first stem list is shown without filterUnknownOption, and it is the same tianGanList
        // instance that later calls edit in place.
        mBaZiAdapter.T(tianGanList)
    }

    /**
     * 设置四柱日期网格
     */
    private fun setupSiZhuDate() {
        // 四柱日期网格
        mDateAdapter = SiZhuDateAdapter()
        findViewById<RecyclerView>(R.id.rvSiZhuDate).run {
            // A vertical list of dates, and the tapped row supplies formatDate for the type-2
            // result.
            layoutManager = LinearLayoutManager(this@DateTimeSelectDialog.context)
            adapter = mDateAdapter
        }

        // 相应item子项单击事件
        mDateAdapter.Z { _, _, position ->
            // 根据位置获取选中的日期
            val selectedItem = mDateAdapter.getItem(position)
            // 如果四柱文本为空，弹出提示并阻止继续
            if (TextUtils.isEmpty(selectedSiZhu)) {
                Toast.makeText(context, "请选择四柱信息", Toast.LENGTH_SHORT).show()
                // Returning from the lambda keeps the dialog open and sends nothing. When pillar
                // text exists, the result below is type 2, with the row's formatDate as dateTime
                // and selectedSiZhu as displayText.
                return@Z
            }
            // 通过回调返回日期，夏令时固定为 false
            listener?.onResult(2, selectedItem.formatDate, selectedSiZhu, false)
            // 回调完成之后隐藏弹窗
            dismiss()
        }
    }

    /**
     * Pairs the given date entity with k.d() so setupDateTimeWheel can pass both ends to the
     * wheel.
     */
    private fun createDatimeEntity(dateEntity: e_2): f_2 {
        val datimeEntity = f_2()
        datimeEntity.d(dateEntity)
        datimeEntity.e(k.d())
        return datimeEntity
    }

    /**
     * 用外部传入的时间初始化农历滚轮
     */
    private fun setLunarWheelFromDefault() {
        // Falls back to the current moment when defaultSelectDate is empty or fails to parse, the
        // same as the solar wheel's fallback.
        var calendar = Calendar.getInstance()
        try {
            if (!TextUtils.isEmpty(defaultSelectDate)) {
                calendar = CalendarUtils.parseCalendar(defaultSelectDate)
            }
        } catch (e: Exception) {
            calendar = Calendar.getInstance()
        }

        // Calendar.MONTH counts from 0, so +1 is needed: 5 March gives MONTH 2, which is passed as
        // 3.
        val lunarCalender = b.e.a.f_2.i(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH)+1,
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        // Selection uses text labels. The year gets 〇 in place of 零 and a trailing 年, and hour and
        // minute stay unpadded, so 08:05 becomes 8点 and 5分.
        val min = calendar.get(Calendar.MINUTE)

        // 将公历年月日转换为农历，再设置到农历滚轮中
        findViewById<LunarCalenderWheelLayout>(R.id.wheelLunarDateTime).setSelectedValue(
            lunarCalender.f().replace("零", "〇") + "年",
            "${lunarCalender.e()}月",
            lunarCalender.d(),
            "${hour}点",
            "${min}分"
        )
    }

    /**
     * 选择公历时间确定操作
     */
    internal fun confirmSolarDateTime() {
        // 获取选中的日期时间并拼接成完整的日期时间字符串
        val year = findViewById<DatimeWheelLayout>(R.id.wheelDateTime).selectedYear
        // Year is kept as is and the rest padded to two digits. A pick of 2024-3-5 8:07 gives
        // dateTime 2024-03-05 08:07 and displayText 2024年03月05日 08:07.
        val month = String.format("%02d", findViewById<DatimeWheelLayout>(R.id.wheelDateTime).selectedMonth)
        val day = String.format("%02d", findViewById<DatimeWheelLayout>(R.id.wheelDateTime).selectedDay)
        val hour = String.format("%02d", findViewById<DatimeWheelLayout>(R.id.wheelDateTime).selectedHour)
        val minute = String.format("%02d", findViewById<DatimeWheelLayout>(R.id.wheelDateTime).selectedMinute)
        // 用于八字计算的时间文本
        val dateTime = "$year-$month-$day $hour:$minute"
        // 用于卡片展示的完整时间文本（中文）
        val displayText = "${year}年${month}月${day}日 $hour:$minute"

        // 通过回调返回选择的公历时间和当前夏令时开关状态
        listener?.onResult(0, dateTime, displayText, findViewById<SwitchCompat>(R.id.switchDST).isChecked)
        // 回调完成之后隐藏弹窗
        dismiss()
    }

    /**
     * 选择农历时间确定操作
     */
    internal fun confirmLunarDateTime() {
        // 获取选择的农历日期时间
        val year = findViewById<LunarCalenderWheelLayout>(R.id.wheelLunarDateTime).firstWheelView.currentItem
        val month = findViewById<LunarCalenderWheelLayout>(R.id.wheelLunarDateTime).secondWheelView.currentItem
        val day = findViewById<LunarCalenderWheelLayout>(R.id.wheelLunarDateTime).thirdWheelView.currentItem
        val hour = findViewById<LunarCalenderWheelLayout>(R.id.wheelLunarDateTime).fourthWheelView.currentItem
        val minute = findViewById<LunarCalenderWheelLayout>(R.id.wheelLunarDateTime).fifthWheelView.currentItem
        // The first three wheels must hold LunarCalendarModel items; any other item type makes
        // these casts throw ClassCastException.
        val lunarYear = (year as LunarCalendarModel).lunarValue
        val lunarMonth = (month as LunarCalendarModel).lunarValue
        val lunarDay = (day as LunarCalendarModel).lunarValue
        val lunarDate = "$lunarYear$lunarMonth$lunarDay"
        // Hour and minute items are text such as 8点 and 5分. Stripping the unit and parsing gives
        // 08 and 05, and a non-numeric remainder makes toInt throw NumberFormatException.
        val hourStr = hour.toString().replace("点", "")
        val minuteStr = minute.toString().replace("分", "")
        val formattedHour = String.format("%02d", hourStr.toInt())
        // dateTime uses the day model's time field plus the picked hour and minute, while
        // displayText joins the lunar year, month and day labels.
        val formattedMinute = String.format("%02d", minuteStr.toInt())
        // 用于八字计算的时间文本
        val dateTime = "${day.time} $formattedHour:$formattedMinute"
        // 用于卡片展示的完整时间文本（中文）
        val displayText = "$lunarDate $formattedHour:$formattedMinute"

        // 通过回调返回选择的农历（公历）时间和当前夏令时开关状态
        listener?.onResult(1, dateTime, displayText, findViewById<SwitchCompat>(R.id.switchDST).isChecked)
        // 回调完成之后隐藏弹窗
        dismiss()
    }

    /**
     * 将农历滚轮设置为当前时间
     */
    internal fun setLunarWheelToNow() {
        // Builds the same labels as setLunarWheelFromDefault but from the current time, so the two
        // label formats have to change together.
        val now = Calendar.getInstance()

        // 获取当前公历年月日对应的农历
        val lunarCalender = b.e.a.f_2.i(
            now.get(Calendar.YEAR),
            now.get(Calendar.MONTH) + 1,
            now.get(Calendar.DAY_OF_MONTH)
        )
        // 获取当前时分
        val hour = now.get(Calendar.HOUR_OF_DAY)
        val min = now.get(Calendar.MINUTE)
        // 将农历年月日设置到农历滚轮中
        findViewById<LunarCalenderWheelLayout>(R.id.wheelLunarDateTime).setSelectedValue(
            lunarCalender.f().replace("零", "〇") + "年",
            "${lunarCalender.e()}月",
            lunarCalender.d(),
            "${hour}点",
            "${min}分"
        )
    }

    /**
     * 四柱 Tab 下点击确定时查询四柱
     */
    internal fun querySiZhu() {
        showTip("正在查询")
        // Only the tip and the refreshed text come from this. No result is sent, and the dialog
        // stays open until a date row is tapped.
        selectedSiZhu = buildSiZhuText()
    }

    /**
     * Joins each pillar as stem plus branch, with single spaces between and none at the end. A
     * pillar whose stem or branch is 未知 becomes 时辰未知, so an unknown hour gives 甲子 乙亥 丙辰 时辰未知, and
     * an empty list gives an empty string.
     */
    private fun buildSiZhuText(): String {
        val stringBuilder = StringBuilder()
        var total = 0
        mSiZhuSelectAdapter.q().forEach {
            val temp = if (TextUtils.equals(it.tianGanValue, "未知") || TextUtils.equals(it.diZhinValue, "未知")) {
                "时辰未知"
            } else {
                "${it.tianGanValue}${it.diZhinValue}"
            }
            stringBuilder.append(temp)
            // total counts pillars already appended, so no separator follows the last one.
            if (total < mSiZhuSelectAdapter.q().size - 1) {
                stringBuilder.append(" ")
            }
            total++
        }
        return stringBuilder.toString()
    }

    /**
     * 计算天干地支选项
     * - 当选中天干时，返回天干列表
     * - 当选中地支时，根据当前天干返回阳地支或阴地支列表
     */
    private fun computeSiZhuOptions(currentTianGan: String, isTianGanSelected: Boolean): ArrayList<String> {
        // The list returned is the field itself, not a copy. filterUnknownOption therefore edits
        // tianGanList or a branch list in place, and the adapter receives that same instance.
        val siZhuOptions = if (isTianGanSelected) {
            // 选中天干时，直接返回天干列表
            tianGanList
        } else {
            // 选中地支时：阳干（下标为偶数）对应阳地支，阴干（下标为奇数）对应阴地支，
            // 未匹配到天干时返回阳地支
            val index = tianGanList.indexOfFirst { TextUtils.equals(currentTianGan, it) }
            // 丙 is index 2 and gives yang branches, while 丁 is index 3 and gives yin. A stem not
            // in the list, such as 未知, gives -1 and falls to yang.
            if (index >= 0 && index % 2 != 0) yinDiZhiList else yangDiZhiList
        }
        // The return value is not needed, because the list is changed in place.
        filterUnknownOption(siZhuOptions)
        return siZhuOptions
    }

    /**
     * 过滤未知选项方法
     * 只有当前选中第4柱（时柱）时才显示“未知”选项，其余位置去掉“未知”选项
     */
    private fun filterUnknownOption(siZhuOptions: ArrayList<String>) : ArrayList<String> {
        // 获取当前四柱中选中的位置
        val currentPosition = mSiZhuSelectAdapter.currentPosition
        // 先移除可能已存在的“未知”选项，避免重复添加
        siZhuOptions.remove("未知")

        // Removing first keeps at most one 未知 in a list, placed at the end, however often that
        // list is reused.
        if (currentPosition == 3) {
            // 当选择到时柱时，允许显示“未知”选项
            siZhuOptions.add("未知")
        }
        return siZhuOptions
    }

    // ==================== 更新区域可见性 ====================
    /**
     * 更新 Tab 区域可见性
     */
    private fun updateSectionVisibility() {
        // 各 Tab 区域可见性
        findViewById<View>(R.id.viewCalender).visibility = if (calendarType == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.viewLunarCalender).visibility = if (calendarType == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.viewSiZhu).visibility = if (calendarType == 2) View.VISIBLE else View.GONE

        // The four-pillar tab hides the today button and the DST switch, and its result always
        // sends dstEnabled as false.
        if (calendarType == 2) {
            // 四柱 Tab 时，隐藏选择今天按钮和夏令时开关，不占用空间
            findViewById<TextView>(R.id.tvSelectToday).visibility = View.GONE
            findViewById<TextView>(R.id.tvDSTTitle).visibility = View.GONE
            findViewById<SwitchCompat>(R.id.switchDST).visibility = View.GONE
        } else {
            // 非四柱 Tab 时，显示选择今天按钮和夏令时开关
            findViewById<TextView>(R.id.tvSelectToday).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvDSTTitle).visibility = View.VISIBLE
            findViewById<SwitchCompat>(R.id.switchDST).visibility = View.VISIBLE
        }
    }

    // ==================== Loading 提示框 ====================
    /**
     * 弹出加载提示框
     */
    private fun showTip(text: String) {
        // Each call builds a new tip and replaces the reference, so dismissTip can close only the
        // most recent one.
        tipDialog = null
        val builder = QMUITipDialog.a(context)
        // 加载图标
        builder.f(1)
        builder.g(text)
        tipDialog = builder.a()
        tipDialog?.show()
    }

    /**
     * 隐藏加载提示框
     */
    private fun dismissTip() {
        // Does nothing if showTip has never run, and the reference is kept after dismissing.
        if (tipDialog != null) {
            tipDialog!!.dismiss()
        }
    }
}
