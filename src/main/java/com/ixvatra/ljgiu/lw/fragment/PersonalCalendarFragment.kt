/*
 * Shows a personal calendar for one birth case: a month calendar, a grid of pillar rows for the
 * case at a chosen date and hour, and almanac entries for the chosen day, all fetched from two
 * form POST endpoints. The case (birth solar time and sex) comes from preferences or from a
 * selection event, and is written back as JSON. The chosen moment is kept as selectedDate plus
 * selectedTime, and getSelectedDateTime joins the two. The date picker, calendar taps and swipes,
 * the add and subtract buttons on pillar rows and the back-to-today button each rewrite that state
 * and start a reload. The picker and the day buttons turn away dates before the case's birth with
 * a toast, as does a tap on a disabled calendar day, and VIP status decides whether the upgrade
 * banners show and whether the almanac grid has five columns or four.
 */
package com.ixvatra.ljgiu.lw.fragment

import com.ixvatra.ljgiu.lw.adapter.AlmanacAdapter
import com.ixvatra.ljgiu.lw.adapter.BaZiListAdapter
import com.ixvatra.ljgiu.lw.base.BaseFragment
import app.login.auth.UserManager
import app.util.DateParser2
import app.util.PreferenceStore
import app.util.LunarCalendar
import com.nlf.calendar.Solar
import com.rxjava.rxlife.RxLife
import com.github.gzuliyujiang.wheelpicker.impl.UnitDateFormatter

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.github.gzuliyujiang.wheelpicker.DatimePicker
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.github.gzuliyujiang.wheelpicker.entity.DatimeEntity
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity
import com.google.gson.Gson
import com.necer.calendar.NCalendar
import com.necer.enumeration.CheckModel
import com.necer.enumeration.DateChangeBehavior
import com.ixvatra.ljgiu.lw.App
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.dialog.NounParaphraseDialog
import com.ixvatra.ljgiu.lw.entity.ChineseAlmanacFiveListModel
import com.ixvatra.ljgiu.lw.entity.ChineseAlmanacModel
import com.ixvatra.ljgiu.lw.entity.ChineseAlmanacResp
import com.ixvatra.ljgiu.lw.entity.ComposingStickCaseModel
import com.ixvatra.ljgiu.lw.entity.GridSpaceItemDecoration
import com.ixvatra.ljgiu.lw.entity.PersonalCalenderBasicResp
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import com.ixvatra.ljgiu.lw.entity.event.EventTagConfig
import com.ixvatra.ljgiu.lw.loginAndVip.model.UserEvent
import com.ixvatra.ljgiu.lw.view.FuncTipsVipView
import com.ixvatra.ljgiu.lw.view.PersonalCalendarPainter

import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import rxhttp.wrapper.param.RxHttp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate

@SuppressLint("SetTextI18n")
class PersonalCalendarFragment : BaseFragment() {
    companion object {
        /**
         * Builds the fragment with selectDate stored in its arguments as a Serializable under
         * key_date.
         */
        fun newInstance(selectDate: String): PersonalCalendarFragment {
            val args = Bundle()
            args.putSerializable("key_date", selectDate)
            val fragment = PersonalCalendarFragment()
            fragment.arguments = args
            return fragment
        }

        // Members the throttled click listeners and the coroutine blocks call
        fun triggerPendingRefresh(fragment: PersonalCalendarFragment) = fragment.updateVipViews()
        /**
         * Both this and triggerPendingRefresh forward to the private updateVipViews, so code
         * outside the fragment instance can ask for a VIP refresh.
         */
        fun refreshVipViews(fragment: PersonalCalendarFragment) = fragment.updateVipViews()
        fun launchDatimePicker(fragment: PersonalCalendarFragment) = fragment.launchDatimePicker()
        /**
         * Exposes the fragment's mContext to callers that only hold the fragment.
         */
        fun getAppContext(fragment: PersonalCalendarFragment): android.content.Context = fragment.mContext
    }

    /**
     * Searches the current view hierarchy on every call and returns null while the fragment has no
     * view.
     */
    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    /**
     * Replaced by a new painter on every initCalendar call, so it always carries the birth time of
     * the case that was current at that call.
     */
    private lateinit var calendarPainter: PersonalCalendarPainter

    /**
     * Pattern for selectedDate and for every date string compared against it, so all such strings
     * must share its zero-padded two-digit month and day.
     */
    private val formatDate = "yyyy年MM月dd日"
    /**
     * Pattern used to read caseModel.solarTime in initCurrentDate and initCalendar.
     */
    private val formatDate2 = "yyyy-MM-dd HH:ss"
    /**
     * Matches the output of getSelectedDateTime, which is formatDate, a space, then the time as
     * HH:mm.
     */
    private val formatDateTime = "yyyy年MM月dd日 HH:mm"

    /**
     * The date string last applied by showSelectedDate or by a calendar callback;
     * onCalendarChanged skips a callback that repeats it, so one date change loads data only once.
     */
    private var lastSelectedDate = ""
    private lateinit var basicAdapter: BaZiListAdapter
    private lateinit var almanacAdapter: AlmanacAdapter

    /**
     * Case whose pillars are requested; after initKotlinWidget it is never null, and
     * loadPersonalCalendar returns early if it is.
     */
    private var caseModel: ComposingStickCaseModel? = null

    // 当前时间
    private var selectedDate = ""
    /**
     * Always HH:mm; it is set to the current time at start, then changed only by the picker and
     * adjustHour, so changing the date keeps the chosen hour.
     */
    private var selectedTime = ""

    /**
     * Store holding the last selected case as JSON under key_personal_calender_case_model; it is
     * created first in initKotlinWidget and read there.
     */
    private lateinit var sharedPreferencesUtils: PreferenceStore

    override fun getLayoutId(): Int = com.lfueneo.ghen.R.layout.fragment_personal_calendar

    /**
     * Acts only on TAG_SELECT_CASE when getObject2() equals 2 and the payload is a
     * ComposingStickCaseModel. The order matters: caseModel must be replaced before
     * initCurrentDate compares today with the new birth date and before initCalendar builds a
     * painter from it. The JSON is stored last, so the next start restores this case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEvent(event: EventBusBean) {
        when (event.tag) {
            EventTagConfig.TAG_SELECT_CASE -> {
                if (event.getObject2() == 2 && event.getObject1() is ComposingStickCaseModel) {
                    val caseModel = event.getObject1() as ComposingStickCaseModel
                    this.caseModel = caseModel
                    bindCaseModel(caseModel)
                    initCurrentDate()
                    reloadData()
                    initCalendar()

                    Gson().toJson(caseModel).apply {
                        sharedPreferencesUtils.put("key_personal_calender_case_model", this)
                    }
                }
            }
        }
    }

    /**
     * Any UserEvent re-evaluates the VIP banners.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(event: UserEvent) {
        updateVipViews()
    }


    /**
     * Order matters here. The store must exist before the case is read, and the case and
     * selectedTime must be set before initCurrentDate, because it compares against the birth date
     * and writes the combined date label. Both adapters must be created before reloadData, because
     * the response handlers use those lateinit fields.
     */
    override fun initKotlinWidget() {
        sharedPreferencesUtils = PreferenceStore(mContext, "sp_name_cs_detail_data")
        // If nothing is stored, or the JSON gives no object, the block below builds a default
        // case.
        caseModel = Gson().fromJson(
            sharedPreferencesUtils.getString(
                "key_personal_calender_case_model", ""
            ), ComposingStickCaseModel::class.java
        )
        if (caseModel == null) {
            // The default case uses sex 0 and DateParser2's current date, with no explicit
            // pattern, as its birth time.
            caseModel = ComposingStickCaseModel().apply {
                sex = 0
                solarTime = DateParser2.getCurrentDate()
            }
        }

        // These header labels are provisional; onBasicLoaded overwrites them with the server's
        // formatted dates and zodiac.
        requireView().findViewById<TextView>(R.id.tvCaseName).text = caseModel?.caseName ?: ""
        requireView().findViewById<TextView>(R.id.tvCalenderDate).text =
            "阳历：${caseModel?.solarTime}"

        // 农历
        val selectedCalendar =
            DateParser2.parseCalendar(caseModel?.solarTime)
        // The lunar label is computed locally from the birth solar time until the server response
        // replaces it.
        val lunarDate = LunarCalendar.toLunar(selectedCalendar)
        requireView().findViewById<TextView>(R.id.tvLunarCalenderDate).text = "阴历：${lunarDate}"

        // 当前时间
        selectedTime = DateParser2.getCurrentTime()
        initCurrentDate()

        initCalendar()

        // 基础
        initBasicList()

        // 黄历
        initAlmanacList()

        bindClicks()

        reloadData()
    }

    /**
     * Resets selectedDate to today in formatDate. If today falls before the case's birth (a
     * positive compare result), the birth date is used instead and the back-to-today button is
     * hidden, since today cannot be chosen.
     */
    private fun initCurrentDate() {
        selectedDate = DateParser2.getCurrentDate(formatDate)

        // 如果此日期比出生日期小，默认排盘日期
        val calendar = DateParser2.parseCalendar(selectedDate, formatDate)
        // Calendar.MONTH is zero-based, so adding 1 gives the 1–12 month that LocalDate.of
        // expects.
        val isSmaller = compareWithBirthDate(
            LocalDate.of(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)
            )
        )
        if (isSmaller > 0) {
            requireView().findViewById<View>(R.id.tvBackToday).visibility = View.GONE
            // Rewrites the birth time into formatDate, so the fallback has the same shape as dates
            // set by the picker and the calendar.
            selectedDate =
                DateParser2.convertDateFormat(caseModel?.solarTime, formatDate2, formatDate)
        } else {
            requireView().findViewById<View>(R.id.tvBackToday).visibility = View.VISIBLE
        }

        // selectedTime is not touched here, so the label keeps the hour chosen earlier.
        requireView().findViewById<TextView>(R.id.tvCurrentDate).text = getSelectedDateTime()
        requireView().findViewById<TextView>(R.id.tvCurrentWeek).text =
            DateParser2.parseWeek(selectedDate, formatDate)
    }

    /**
     * Pairs the given date with the current time of day; it is used only for the picker's range
     * bounds.
     */
    private fun toDatimeEntity(date: DateEntity): DatimeEntity {
        val datime = DatimeEntity()
        datime.setDate(date)
        datime.setTime(TimeEntity.now())
        return datime
    }

    /**
     * Opens a date-and-time wheel limited to the fixed range set below and preset to the current
     * selection. A pick before the birth date only shows a toast and changes nothing. Otherwise
     * selectedDate and selectedTime are rebuilt in their usual patterns and showSelectedDate
     * applies them.
     */
    private fun launchDatimePicker() {
        val picker = DatimePicker(mActivity)
        picker.cancelView.setTextColor(
            ContextCompat.getColor(
                mContext,
                com.lfueneo.ghen.R.color.gray_95
            )
        )
        picker.cancelView.setTextSize(16f)
        picker.okView.setTextColor(
            ContextCompat.getColor(
                mContext,
                com.lfueneo.ghen.R.color.black
            )
        )
        picker.okView.setTextSize(16f)
        picker.wheelLayout.setDateMode(0)
        picker.wheelLayout.setTimeMode(0)
        picker.wheelLayout.setDateFormatter(UnitDateFormatter())
        picker.wheelLayout.setRange(
            toDatimeEntity(DateEntity.target(1924, 1, 2)),
            toDatimeEntity(DateEntity.target(2099, 12, 31))
        )
        // Parsing uses formatDate plus HH:mm, the same shape getSelectedDateTime produces; any
        // parse exception falls back to the current moment.
        val selectedCalendar = try {
            if (TextUtils.isEmpty(getSelectedDateTime())) {
                DatimeEntity.now()
            } else {
                val calendar =
                    DateParser2.parseCalendar(getSelectedDateTime(), "$formatDate HH:mm")
                val datimeEntity = DatimeEntity()
                datimeEntity.setDate(DateEntity.target(calendar))
                datimeEntity.setTime(TimeEntity.target(calendar))
                datimeEntity
            }
        } catch (_: Exception) {
            DatimeEntity.now()
        }
        picker.wheelLayout.setDefaultValue(selectedCalendar)
        // month is passed to LocalDate.of as is, so it is taken as 1–12; the seconds value is not
        // used.
        picker.setOnDatimePickedListener { year, month, day, hour, minute, second ->
            // 所选日期不能早于出生日期
            val isSmaller = compareWithBirthDate(
                LocalDate.of(year, month, day)
            )

            if (isSmaller > 0) {
                showDateBeforeBirthTip()
                return@setOnDatimePickedListener
            }

            // Zero padding keeps the string in the same shape onCalendarChanged builds, so its
            // equality checks match; for example month 3 and day 5 give 03月05日.
            val monthString = String.format(Locale.CHINA, "%02d月%02d日", month, day)
            selectedDate = "${year}年${monthString}"

            val timeString = String.format(Locale.CHINA, "%02d:%02d", hour, minute)
            selectedTime = timeString

            showSelectedDate(year, month, day)
        }
        picker.show()
    }

    /**
     * Shows selectedDate (its labels and the calendar's day) and loads its data. Setting
     * lastSelectedDate before jumpDate lets onCalendarChanged recognise the resulting callback and
     * skip it, so reloadData runs once.
     */
    private fun showSelectedDate(year: Int, month: Int, day: Int) {
        lastSelectedDate = selectedDate
        requireView().findViewById<TextView>(R.id.tvCurrentDate).text =
            getSelectedDateTime()
        requireView().findViewById<TextView>(R.id.tvCurrentWeek).text =
            DateParser2.parseWeek(selectedDate, formatDate)
        requireView().findViewById<NCalendar>(R.id.viewPersonCalendar).jumpDate(
            year,
            month,
            day
        )
        reloadData()
    }

    /**
     * Always contains the separating space, so it matches the formatDateTime pattern used by
     * onBasicLoaded, adjustHour and adjustDate.
     */
    private fun getSelectedDateTime(): String {
        return "$selectedDate $selectedTime"
    }

    /**
     * The two requests are independent and may finish in either order; each fills only its own
     * views.
     */
    private fun reloadData() {
        loadCalendarAlmanac()
        loadPersonalCalendar()
    }

    /**
     * Membership may change while the fragment is hidden, so the banners are rechecked each time
     * it becomes visible.
     */
    override fun onVisible() {
        super.onVisible()

        updateVipViews()
    }

    /**
     * The early returns avoid touching views once the activity is destroyed, or before the view
     * exists. Once viewVipUnlock is found, the view is known to exist, so requireView below cannot
     * throw.
     */
    private fun updateVipViews() {
        if (mActivity.isDestroyed) {
            return
        }
        val viewVipUnlock = view?.findViewById<FuncTipsVipView>(R.id.viewVipUnlock) ?: return
        // Membership here comes from UserManager, while initAlmanacList and onAlmanacLoaded read
        // App.getInstance().isVip().
        val isVip = UserManager.getInstance().isVip()
        viewVipUnlock.visibility =
            if (isVip) View.GONE else View.VISIBLE
        requireView().findViewById<View>(R.id.viewVipUnlock2).visibility =
            if (isVip) View.GONE else View.VISIBLE
    }

    /**
     * The column count is fixed when the list is created: 5 for VIP, 4 otherwise. This matches
     * onAlmanacLoaded, which adds one extra item only for VIP, so either way the items fill one
     * row.
     */
    private fun initAlmanacList() {
        almanacAdapter = AlmanacAdapter()
        // 吉凶
        val spanCount = if (App.getInstance().isVip()) 5 else 4
        requireView().findViewById<RecyclerView>(R.id.rvList1).layoutManager =
            GridLayoutManager(context, spanCount)
        requireView().findViewById<RecyclerView>(R.id.rvList1).addItemDecoration(
            GridSpaceItemDecoration(
                spanCount,
                8,
                10
            )
        )
        requireView().findViewById<RecyclerView>(R.id.rvList1).adapter = almanacAdapter
        almanacAdapter.setOnItemClickListener(onAlmanacItemClick())
    }

    /**
     * Fills the header from the newly selected case before its pillar request returns; tvZodiac
     * gets the bare animal here, while onBasicLoaded adds the zodiac prefix.
     */
    private fun bindCaseModel(caseModel: ComposingStickCaseModel) {
        requireView().findViewById<TextView>(R.id.tvCaseName).text = caseModel.caseName
        requireView().findViewById<TextView>(R.id.tvCalenderDate).text =
            "阳历：${caseModel.solarTimeText}"
        requireView().findViewById<TextView>(R.id.tvLunarCalenderDate).text =
            "阴历：${caseModel.lunarDateFormat}"
        requireView().findViewById<TextView>(R.id.tvZodiac).text = caseModel.animal
    }

    /**
     * Six columns per row. Only the add and subtract views registered below reach
     * onBasicChildClick.
     */
    private fun initBasicList() {
        basicAdapter = BaZiListAdapter()
        // 基础
        requireView().findViewById<RecyclerView>(R.id.rvComposingStick).layoutManager =
            GridLayoutManager(mContext, 6)
        requireView().findViewById<RecyclerView>(R.id.rvComposingStick).adapter = basicAdapter
        basicAdapter.addChildClickViewIds(
            com.lfueneo.ghen.R.id.tvItemAdd, com.lfueneo.ghen.R.id.tvItemSub
        )
        basicAdapter.setOnItemChildClickListener(onBasicChildClick())
    }

    /**
     * Sends the year, 1-based month and day of selectedDate; the time is not sent, so changing
     * only the hour does not require this request. RxLife delivers the result on the main thread
     * and ties it to this fragment's lifecycle.
     */
    private fun loadCalendarAlmanac() {
        val selectedCalendar =
            DateParser2.parseCalendar(selectedDate, formatDate)
        val request = RxHttp.postForm("api/baZi/getEcliptic")
        request.add("appid", "YOUR_APP_ID")
        request.add("userId", UserManager.getInstance().userId)
        request.add("year", selectedCalendar.get(Calendar.YEAR))
        request.add("month", selectedCalendar.get(Calendar.MONTH) + 1)
        request.add("day", selectedCalendar.get(Calendar.DAY_OF_MONTH))
        request.asClass(ChineseAlmanacResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ resp ->
                onAlmanacLoaded(resp)
            }, { error ->
                ignoreError(error)
            })
    }

    /**
     * Sends the birth solarTime, the sex and the combined selected date and time. Calling
     * hideLoading before showLoading keeps a single indicator when calls come in quick succession,
     * as with repeated add taps, and both result paths hide it again.
     */
    private fun loadPersonalCalendar() {
        if (caseModel == null) {
            return
        }
        hideLoading()
        showLoading("正在加载")
        val request = RxHttp.postForm("api/baZi/getUserPerpetualCalendar")
        request.add("appid", "YOUR_APP_ID")
        request.add("userId", UserManager.getInstance().userId)
        request.add("solarTime", caseModel?.solarTime)
        request.add("sex", caseModel?.sex)
        request.add("selectedTime", getSelectedDateTime())
        request.asClass(PersonalCalenderBasicResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ resp ->
                onBasicLoaded(resp)
            }, { error ->
                onBasicLoadError(error)
            })
    }

    private fun showDateBeforeBirthTip() {
        Toast.makeText(
            requireActivity(), "所选日期不能小于出生日期", Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Delegates to LunarCalendar.compare; every caller treats a positive result as otherDate
     * falling before the case's solarTime.
     */
    private fun compareWithBirthDate(otherDate: LocalDate): Int {
        val date1 = caseModel?.solarTime ?: ""
        return LunarCalendar.compare(date1, otherDate)
    }

    /**
     * Failures of the almanac request end here, so the previous almanac list and labels stay on
     * screen.
     */
    private fun ignoreError(error: Throwable) {

    }

    /**
     * Hides the loading indicator before checking the code, so both branches clear it. The
     * selected moment is parsed once and used twice: its 0–23 hour selects the rows from
     * getAllSiZhuList, and its lunar form labels each row.
     */
    private fun onBasicLoaded(resp: PersonalCalenderBasicResp) {
        hideLoading()
        if (resp.code == 200) {
            val basicModel = resp.obj
            val selectedCalendar =
                DateParser2.parseCalendar(getSelectedDateTime(), formatDateTime)

            basicAdapter.setGanValue(basicModel.maxCangGanValue())
            val datas = basicModel.getAllSiZhuList(selectedCalendar.get(Calendar.HOUR_OF_DAY))
            // 填充日期信息
            val lunarDate = LunarCalendar.toLunar(selectedCalendar)
            datas.forEach {
                when (it.title) {
                    "流年" -> {
                        // The four titles must match those produced by getAllSiZhuList and those
                        // checked in onBasicChildClick; any other row gets an empty lunar label.
                        it.itemLunarDate = lunarDate.yearInChinese
                    }

                    "流月" -> {
                        it.itemLunarDate = lunarDate.month.toString() + "月"
                    }

                    "流日" -> {
                        it.itemLunarDate = lunarDate.dayInChinese
                    }

                    "流时" -> {
                        it.itemLunarDate = lunarDate.hour.toString() + "时"
                    }

                    else -> {
                        it.itemLunarDate = ""
                    }
                }
            }
            // Header labels are then replaced by the server's formatted solar and lunar dates.
            basicAdapter.setList(datas)
            requireView().findViewById<TextView>(R.id.tvCaseName).text = caseModel?.caseName ?: ""
            requireView().findViewById<TextView>(R.id.tvZodiac).text = "生肖：${basicModel.animal}"

            requireView().findViewById<TextView>(R.id.tvCalenderDate).text =
                "阳历：${basicModel.baZi.dateFormat}"
            requireView().findViewById<TextView>(R.id.tvLunarCalenderDate).text =
                "阴历：${basicModel.baZi.lunarDateFormat}"
        } else {
            // On a non-200 code, the previous rows stay and only the server message is shown.
            Toast.makeText(requireActivity(), "暂无数据，${resp.msg}", Toast.LENGTH_SHORT).show()
        }
    }

    private fun onBasicLoadError(error: Throwable) {
        hideLoading()
    }

    /**
     * Builds the almanac items in a fixed order, each holding a title, a value, a remark and a
     * flag. The 星宿 item is inserted fourth and only for VIP, so the list has 5 items for VIP and 4
     * otherwise, matching the grid's columns. Detail labels are then filled by bindAlmanacDetails.
     */
    private fun onAlmanacLoaded(resp: ChineseAlmanacResp) {
        if (resp.code == 200) {
            val almanacModel = resp.obj
            val list = ArrayList<ChineseAlmanacFiveListModel>().apply {
                this.add(
                    ChineseAlmanacFiveListModel(
                        "岁建",
                        almanacModel.suiJian,
                        almanacModel.suiJianRemark,
                        almanacModel.suiJianIsJi
                    )
                )
                this.add(
                    ChineseAlmanacFiveListModel(
                        "六曜",
                        almanacModel.liuYao,
                        almanacModel.liuYaoRemark,
                        almanacModel.liuYaoIsJi
                    )
                )
                this.add(
                    ChineseAlmanacFiveListModel(
                        "神煞",
                        almanacModel.shenSha,
                        almanacModel.shenShaRemark,
                        almanacModel.shenShaIsJi
                    )
                )
                if (App.getInstance().isVip()) {
                    this.add(
                        ChineseAlmanacFiveListModel(
                            "星宿",
                            almanacModel.xinXiu,
                            almanacModel.xinXiuRemark,
                            almanacModel.xinXiuIsJi
                        )
                    )
                }
                this.add(
                    ChineseAlmanacFiveListModel(
                        "金符",
                        almanacModel.jingFu,
                        almanacModel.jingFuRemark,
                        almanacModel.jingFuIsJi
                    )
                )
            }
            almanacAdapter.setList(list)

            bindAlmanacDetails(almanacModel)
        } else {
            Toast.makeText(requireActivity(), "暂无数据，${resp.msg}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Rebuilds the date string from yearDisplay, monthDisplay and the day of localDate in the
     * shape of formatDate. It acts only when that string differs from both selectedDate and
     * lastSelectedDate. A callback caused by showSelectedDate's jumpDate therefore changes
     * nothing, while a new tap or swipe updates the labels and reloads. The time is kept as it is.
     */
    private fun onCalendarChanged(
        yearDisplay: Int,
        monthDisplay: Int,
        localDate: LocalDate?,
        behavior: DateChangeBehavior?
    ) {
        if (localDate == null) {
            return
        }

        val monthString = String.format(Locale.CHINA, "%02d月%02d日", monthDisplay, localDate.dayOfMonth)
        val currentSelectedDate = "${yearDisplay}年${monthString}"
        if (selectedDate != currentSelectedDate && lastSelectedDate != currentSelectedDate) {
            lastSelectedDate = currentSelectedDate

            selectedDate = currentSelectedDate

            requireView().findViewById<TextView>(R.id.tvCurrentDate).text =
                getSelectedDateTime()
            requireView().findViewById<TextView>(R.id.tvCurrentWeek).text =
                DateParser2.parseWeek(selectedDate, formatDate)
            reloadData()
        }
    }

    /**
     * The add and subtract buttons act only on the day row, moving one day, and on the hour row,
     * moving two hours; buttons on other rows do nothing.
     */
    private fun onBasicChildClick() =
        OnItemChildClickListener { adapter, view, position ->
            val model = basicAdapter.getItem(position)
            when (view.id) {
                com.lfueneo.ghen.R.id.tvItemAdd -> {
                    if (TextUtils.equals(model.title, "流日")) {
                        adjustDate(1)
                    } else if (TextUtils.equals(model.title, "流时")) {
                        adjustHour(2)
                    }
                }

                com.lfueneo.ghen.R.id.tvItemSub -> {
                    if (TextUtils.equals(model.title, "流日")) {
                        adjustDate(-1)
                    } else if (TextUtils.equals(model.title, "流时")) {
                        adjustHour(-2)
                    }
                }
            }
        }


    /**
     * Opens a dialog with the tapped item's title and valueDesc.
     */
    private fun onAlmanacItemClick() =
        OnItemClickListener { adapter, view, position ->
            val model = almanacAdapter.getItem(position)
            NounParaphraseDialog(mContext, model.title, model.valueDesc).show()
        }

    /**
     * Solar.nextHour carries across midnight, but only the hour and minute of the result are kept
     * in selectedTime, and selectedDate is left as is. Only the pillar request is repeated,
     * because the almanac request depends only on the date.
     */
    private fun adjustHour(range: Int) {
        val calendar = Solar.fromCalendar(
            DateParser2.parseCalendar(getSelectedDateTime(), formatDateTime)
        ).nextHour(range)
        val timeString = String.format(Locale.CHINA, "%02d:%02d", calendar.hour, calendar.minute)
        selectedTime = timeString

        requireView().findViewById<TextView>(R.id.tvCurrentDate).text =
            getSelectedDateTime()
        loadPersonalCalendar()
    }

    /**
     * Moves the selected date by range days, with Solar handling month and year boundaries. A
     * result before the birth date shows the tip and leaves the state unchanged. Otherwise
     * selectedDate is rebuilt, and showSelectedDate moves the calendar and reloads both requests.
     */
    private fun adjustDate(range: Int) {
        val calendar = Solar.fromCalendar(
            DateParser2.parseCalendar(getSelectedDateTime(), formatDateTime)
        ).next(range)

        // 早于出生日期则提示
        val isSmaller = compareWithBirthDate(
            LocalDate.of(
                calendar.year,
                calendar.month,
                calendar.day
            )
        )

        if (isSmaller > 0) {
            showDateBeforeBirthTip()
            return
        }

        val monthString = String.format(Locale.CHINA, "%02d月%02d日", calendar.month, calendar.day)
        selectedDate = "${calendar.year}年${monthString}"
        showSelectedDate(calendar.year, calendar.month, calendar.day)
    }

    /**
     * Fills the detail labels from the almanac response. The 大时 pair is shown when either its
     * title or its value is non-empty, and hidden otherwise, so a stale value from an earlier day
     * does not stay visible.
     */
    private fun bindAlmanacDetails(almanacModel: ChineseAlmanacModel) {
        // 财神
        requireView().findViewById<TextView>(R.id.tvXiShen).text =
            "喜神：${almanacModel.xiShen}"
        requireView().findViewById<TextView>(R.id.tvCaiShen).text =
            "财神：${almanacModel.caiShen}"
        requireView().findViewById<TextView>(R.id.tvYangGuiShen).text =
            "阳贵神：${almanacModel.yanGuiShen}"
        requireView().findViewById<TextView>(R.id.tvFuShen).text =
            "福神：${almanacModel.fuShen}"
        requireView().findViewById<TextView>(R.id.tvTaiShen).text =
            "胎神：${almanacModel.taiShen}"
        requireView().findViewById<TextView>(R.id.tvYinGuiShen).text =
            "阴贵神：${almanacModel.yinGuiShen}"
        // 三煞
        requireView().findViewById<TextView>(R.id.tvZheJiSanSha2).text =
            "年：${almanacModel.zheJiSanShaYear}\n月：${almanacModel.zheJiSanShaMonth}\n日：${almanacModel.zheJiSanShaDay}"

        if (almanacModel.todayTypeTitle.isNotEmpty() ||
            almanacModel.todayType.isNotEmpty()
        ) {
            // 大时
            requireView().findViewById<TextView>(R.id.tvDaShiTitle).text =
                almanacModel.todayTypeTitle
            requireView().findViewById<TextView>(R.id.tvDaShiValue).text =
                almanacModel.todayType
            requireView().findViewById<View>(R.id.tvDaShiTitle).visibility =
                View.VISIBLE
            requireView().findViewById<View>(R.id.tvDaShiValue).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.tvDaShiTitle).visibility =
                View.GONE
            requireView().findViewById<View>(R.id.tvDaShiValue).visibility =
                View.GONE
        }

        // 彭祖百忌
        requireView().findViewById<TextView>(R.id.tvPengZuBaiJi).text =
            almanacModel.pengzuTaboos
        // 今日冲合
        requireView().findViewById<TextView>(R.id.tvJinRiChongHe).text =
            almanacModel.chongHe

        // 今日简评
        requireView().findViewById<TextView>(R.id.tvToadyRemark).text =
            almanacModel.todayRemark
    }

    // 在间隔时间内重复点击时只响应一次
    private inline fun <T : View> T.setOnThrottledClickListener(
        intervalMillis: Long,
        crossinline action: (T) -> Unit
    ) {
        // The action receives the view with its own type T instead of the plain View passed to
        // onClick.
        val target = this
        setOnClickListener(object : View.OnClickListener {
            // Each call creates its own listener, so each view keeps a separate last-click time.
            private var lastClickTime = 0L

            override fun onClick(v: View) {
                val now = System.currentTimeMillis()
                // The first click always passes, because lastClickTime starts at 0. With a 400 ms
                // interval, clicks at 1000 and 1300 ms run the action once, and a further click at
                // 1400 ms runs it again.
                if (now - lastClickTime >= intervalMillis) {
                    lastClickTime = now
                    action(target)
                }
            }
        })
    }

    private fun bindClicks() {
        // Case selection uses ThrottledTextClickListener with the same 400 ms interval as the
        // other buttons.
        requireView().findViewById<TextView>(R.id.tvSelectCase).setOnClickListener(ThrottledTextClickListener(requireView().findViewById(R.id.tvSelectCase), 400L, this))

        requireView().findViewById<LinearLayout>(R.id.viewDateTime).setOnThrottledClickListener(400L) {
            launchDatimePicker()
        }

        // initCurrentDate sets selectedDate back to today, or to the birth date if today is
        // earlier; showSelectedDate then moves the calendar and reloads. The chosen hour is kept.
        requireView().findViewById<TextView>(R.id.tvBackToday).setOnThrottledClickListener(400L) {
            initCurrentDate()
            val calendar = DateParser2.parseCalendar(selectedDate, formatDate)
            showSelectedDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
        }

        // Tapping the banner only rechecks membership and hides the banners if the user is now
        // VIP.
        requireView().findViewById<FuncTipsVipView>(R.id.viewVipUnlock).setOnThrottledClickListener(400L) {
            updateVipViews()
        }
    }

    /**
     * Builds a painter for the current case's birth time and sets the calendar to single selection
     * with no day checked at first. Calendar changes go to onCalendarChanged, and taps on disabled
     * days show the birth-date tip. Because doEvent calls this again, each call replaces the
     * painter and both listeners.
     */
    private fun initCalendar() {
        val viewPersonCalendar = requireView().findViewById<NCalendar>(R.id.viewPersonCalendar)
        val solarTime = caseModel?.solarTime ?: DateParser2.getCurrentDate()
        calendarPainter = PersonalCalendarPainter(
            mContext,
            viewPersonCalendar, solarTime
        )
        viewPersonCalendar.setCalendarPainter(
            calendarPainter
        )
        viewPersonCalendar.setCheckMode(CheckModel.SINGLE_DEFAULT_UNCHECKED)
        viewPersonCalendar.setOnCalendarChangedListener { yearDisplay, monthDisplay, localDate, behavior ->
            onCalendarChanged(
                yearDisplay,
                monthDisplay,
                localDate,
                behavior
            )
        }
        viewPersonCalendar.setOnClickDisableDateListener {
            showDateBeforeBirthTip()
        }

        // The markers are refreshed only after 300 ms. The launch is tied to the fragment's
        // lifecycleScope, so it is cancelled if the fragment is destroyed first.
        lifecycleScope.launch {
            delay(300L)
            withContext(Dispatchers.Main) {
                calendarPainter.refreshCaseModelMarkers(this@PersonalCalendarFragment)
            }
            // Both dates are turned into yyyy-MM-dd before being passed to the painter: the birth
            // date from formatDate2, the selection from formatDate.
            val caseModelSolarTime = DateParser2.convertDateFormat(
                caseModel?.solarTime,
                formatDate2,
                "yyyy-MM-dd"
            )
            val currentSelectedDate = DateParser2.convertDateFormat(
                selectedDate, formatDate, "yyyy-MM-dd"
            )
            withContext(Dispatchers.Main) {
                calendarPainter.refreshSelectedDates(
                    this@PersonalCalendarFragment,
                    caseModelSolarTime,
                    currentSelectedDate
                )
            }
        }
    }
}
