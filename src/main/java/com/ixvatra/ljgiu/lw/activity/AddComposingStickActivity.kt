/*
 * Collects a person's name, sex, calendar type, birth date and birthplace, lets the user pick a
 * case group, and posts it all as a new chart case to the server. The date dialog sets
 * selectedDate and resets solarTime to it. The address dialog sets the coordinates and time zone
 * and, when its switch is on, asks the server for a corrected solar time. After onSkipAd,
 * handlePendingFunction can lead through a tips prompt to submitOrPickHour, which may ask about
 * the rat hour before submitPaiPan sends the request. A successful submit posts two EventBus
 * events and closes the screen, so solarTime must hold a value by then.
 */
package com.ixvatra.ljgiu.lw.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvatra.ljgiu.lw.fragment.RecordDetailFragment.GroupTabAdapter as TypeListAdapter
import app.login.auth.UserManager
import app.util.DateParser2
import app.util.GameTipsHelper
import app.util.LocationHelper
import com.flyco.tablayout.listener.OnTabSelectListener
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity
import com.google.gson.reflect.TypeToken
import com.lfueneo.ghen.R
import com.lxj.xpopup.util.KeyboardUtils
import com.rxjava.rxlife.RxLife
import com.ixvatra.ljgiu.lw.ad.AdActivity
import com.ixvatra.ljgiu.lw.dialog.AddressSelectDialog
import com.ixvatra.ljgiu.lw.dialog.DateTimeSelectDialog
import com.ixvatra.ljgiu.lw.dialog.RatHourSelDialog
import com.ixvatra.ljgiu.lw.entity.CSBasicResp
import com.ixvatra.ljgiu.lw.entity.GwAddressInfoModel
import com.ixvatra.ljgiu.lw.entity.SolarTimeResp
import com.ixvatra.ljgiu.lw.entity.TypeAllResp
import com.ixvatra.ljgiu.lw.entity.TypeModel
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import com.ixvatra.ljgiu.lw.entity.event.EventTagConfig
import com.ixvatra.ljgiu.lw.loginAndVip.ui.LoginIndexActivity
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils
import kotlinx.android.synthetic.main.activity_composing_stick.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import rxhttp.wrapper.param.RxHttp
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.utils.GsonUtil

/**
 * @Description: 新增排盘（命盘）
 */
@SuppressLint("SetTextI18n")
class AddComposingStickActivity : AdActivity() {

    /**
     * Fallback coordinates: latitude and longitude start at these and are put back when an address
     * pick lacks a province or city name.
     */
    val defaultLatitude = 39.926966
    val defaultLongitude = 120.00
    /**
     * The dash-separated date from the date dialog; every date change also copies it into
     * solarTime.
     */
    private var selectedDate = ""
    var timeZone = ""
    /**
     * The value sent as solarTime: the server's corrected time when one was returned, otherwise
     * the same text as selectedDate.
     */
    private var solarTime = ""
    private var isDst = false
    /**
     * Tab index of tabCalendarType, in the order set in init: 0 公历, 1 农历, 2 四柱. Value 2 changes
     * the date title, skips solar time queries and changes what submitOrPickHour sends.
     */
    private var calendarType = 0
    /**
     * Tab index of tabSex, sent as is: 0 for 男, 1 for 女.
     */
    private var sex = 0
    var latitude: Double = defaultLatitude
    var longitude: Double = defaultLongitude
    /**
     * The dialog's selectType. 0 uses the province, city and county names and a background lookup;
     * any other value reads longitude and zone from the city's code.
     */
    private var addressType = 0
    private var province: ProvinceEntity? = null
    private var city: CityEntity? = null
    private var county: CountyEntity? = null

    var pendingFunction = ""
    private lateinit var typeAdapter: TypeListAdapter
    /**
     * Holds the address dialog's fifth flag. Solar time is queried after a date or address change
     * only while it is true.
     */
    private var overseas = false

    companion object {
        /**
         * Only a logged-in user gets the form, with the group id as an extra; otherwise the login
         * screen opens.
         */
        fun start(context: Context, groupId: Long) {
            if (UserManager.getInstance().isLogin()) {
                context.startActivity<AddComposingStickActivity>("KEY_GROUP_ID" to groupId)
            } else {
                LoginIndexActivity.start(context, false)
            }
        }
    }

    /**
     * updateCalendarTab compares the date title with this text to tell four-pillar mode apart.
     */
    private val pillarLabel = "四柱："

    // Members its click, ad and address handlers use
    val hostContext: Context
        get() = this

    fun onSelectDateClick() = showDateTimeDialog()
    fun onBirthAddressClick() = showAddressDialog()
    fun proceedToNextPage() = showAdDefault()
    /**
     * Calls fetchSolarTime without force, so the zero-longitude and pillar-mode guards still
     * apply.
     */
    fun refreshAddress() {
        if (overseas) fetchSolarTime()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_composing_stick
    }

    override fun init() {
        topBar.setTitle("新增案例")
        val backButton = topBar.addLeftBackImageButton()
        backButton.setOnClickListener(AddComposingStickActivityBackClick(backButton, 400L, this))
        val nowDateStr = DateParser2.getCurrentDate("yyyy年MM月dd日 HH:mm")
        tvSelectDate.text = nowDateStr
        // The pattern yyyy年MM月dd日 HH:mm becomes yyyy-MM-dd HH:mm, because 年 and 月 turn into dashes
        // and 日 is dropped. This text seeds selectedDate and solarTime.
        applySelectedDate(nowDateStr.replace("年", "-").replace("月", "-").replace("日", ""))
        val sexArr: Array<String> = arrayOf("男", "女")
        tabSex.setTabData(sexArr)
        val calendarTypeArr: Array<String> = arrayOf("公历", "农历", "四柱")
        tabCalendarType.setTabData(calendarTypeArr)

        //点击事件
        bindClickListeners()

        initTypeRecycler()
    }


    /**
     * Called when the date dialog is cancelled. Choosing a tab already changed calendarType before
     * the dialog opened, so the mode is rebuilt from the shown text: pillar title gives 2, a date
     * containing 日 gives 0, anything else gives 1.
     */
    fun updateCalendarTab() {
        calendarType = if (!TextUtils.equals(tvSelectDateTitle.text.toString(), pillarLabel)) {
            if (tvSelectDate.text.toString().contains("日")) 0 else 1
        } else {
            2
        }
        tabCalendarType.currentTab = calendarType
    }

    fun bindClickListeners() {
        tvFortuneTelling.setOnClickListener(AddComposingStickActivityFortuneTellingClick(tvFortuneTelling, 400L, this))
        tvSelectDate.setOnClickListener(AddComposingStickActivitySelectDateClick(tvSelectDate, 400L, this))
        tvBirthAddress.setOnClickListener(AddComposingStickActivityBirthAddressClick(tvBirthAddress, 400L, this))
        tabSex.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                sex = position
            }

            override fun onTabReselect(position: Int) {
            }
        })
        tabCalendarType.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Choosing a tab opens the date dialog at once through performClick. Cancelling it
                // brings the tab back through updateCalendarTab.
                calendarType = position
                tvSelectDate.performClick()
            }

            override fun onTabReselect(position: Int) {
            }
        })
    }

    /**
     * Resets solarTime to the raw date, which drops any earlier server result. The solar time
     * therefore has to be queried again after each date change.
     */
    fun applySelectedDate(dateStr: String) {
        selectedDate = dateStr
        solarTime = dateStr
        tvSolarTime.text = "真太阳时:$selectedDate"
    }

    fun showDateTimeDialog() {
        val dialog = DateTimeSelectDialog(
            mContext,
            calendarType,
            selectedDate,
            isDst
        )
        dialog.setOnDateSelectListener(object : DateTimeSelectDialog.IOnDateSelectListener {
            override fun onClickCancel() {
                updateCalendarTab()
            }

            override fun onDateSelect(
                selectType: Int,
                selectDate: String,
                dateTimeStr: String,
                dstIs: Boolean
            ) {
                // The dialog's DST choice is stored so the next dialog opens with it and both
                // requests send it through getDstFlag.
                isDst = dstIs
                tvDSTStatus.visibility = if (dstIs) View.VISIBLE else View.GONE
                calendarType = selectType
                tabCalendarType.currentTab = calendarType
                tvSelectDateTitle.text = if (calendarType == 2) pillarLabel else "出生日期："
                tvSelectDate.text = dateTimeStr

                applySelectedDate(selectDate)
                // forceUpdate skips the zero-longitude guard, so the query runs even when the
                // overseas address gave no longitude.
                if (calendarType != 2 && overseas) {
                    fetchSolarTime(true)
                }
            }
        })
        dialog.show()
    }

    fun fetchSolarTime(forceUpdate: Boolean = false) {
        // Without force the query is skipped when longitude is 0.0, which is what an overseas
        // address without coordinates leaves, or in pillar mode.
        if (!forceUpdate && (longitude == 0.0 || calendarType == 2)) {
            return
        }
        showProgressDialog("正在查询真太阳时")
        // RxLife.toMain delivers the result or error on the main thread, tied to this activity's
        // lifecycle.
        RxHttp.postForm("api/baZi/getSolarTime")
            .add("appid", "YOUR_APP_ID")
            .add("longitudeStr", longitude)
            .add("dateStr", selectedDate)
            .add("isDST", getDstFlag())
            .add("zone", timeZone).asClass(SolarTimeResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe(
                { resp: SolarTimeResp -> this.onSolarTimeLoaded(resp) },
                { err: Throwable -> this.onSolarTimeError(err) })
    }

    private fun onSolarTimeLoaded(result: SolarTimeResp) {
        dismissLoading()
        // An empty answer keeps the raw date as solarTime and leaves the label as it was.
        if (result.data.isNotEmpty()) {
            solarTime = result.data
            tvSolarTime.text = "真太阳时:$solarTime"
        } else {
            solarTime = selectedDate
        }
    }

    /**
     * A failed query quietly falls back to the raw date, so the form can still be submitted.
     */
    private fun onSolarTimeError(e: Throwable) {
        solarTime = selectedDate
        dismissLoading()
    }

    /**
     * Both server requests take DST as 1 or 0, not as a boolean.
     */
    fun getDstFlag(): Int {
        val flag = if (isDst) 1 else 0
        return flag
    }

    override fun onSkipAd() {
        // Posting to topBar runs the pending action on the UI thread after the current frame.
        topBar.post {
            handlePendingFunction()
        }
    }

    /**
     * Clears pendingFunction after counting its use, so each name is handled once. Only
     * funcFortuneTelling goes on to a submit, through the tips callback; other names are only
     * counted.
     */
    fun handlePendingFunction() {
        if (TextUtils.isEmpty(pendingFunction)) {
            return
        }
        KeyboardUtils.hideSoftInput(etName)
        if (pendingFunction == "funcFortuneTelling") {
            //命盘，排盘提示条显示
            GameTipsHelper.showTips(mContext, "key_game_tips_pai_pan1") { submitOrPickHour() }
        }
        FuncSwitchUtils.countFuncUse(pendingFunction)
        pendingFunction = ""
    }

    private fun initTypeRecycler() {
        typeAdapter = TypeListAdapter()
        rv_type.adapter = typeAdapter
        rv_type.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        // The first chip gets no left gap and each later chip gets dp_6, spacing the horizontal
        // row.
        rv_type.addItemDecoration(object :
            RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                position: Int,
                parent: RecyclerView
            ) {
                super.getItemOffsets(outRect, position, parent)
                if (position == 0) {
                    outRect.left = 0
                } else {
                    outRect.left = resources.getDimensionPixelSize(R.dimen.dp_6)
                }
            }
        })

        // Tapping a chip moves the check to it. submitPaiPan later reads the group id from the
        // checked chip.
        typeAdapter.setOnItemClickListener { adapter, view, position ->
            val item = typeAdapter.getItem(position)
            typeAdapter.updateCheckPosition(position)
        }
        typeAdapter.updateCheckPosition(0)
        loadCaseGroups()
    }

    /**
     * A logged-out user gets one local group with id 0 and no request is made.
     */
    fun loadCaseGroups() {
        if (UserManager.getInstance().isLogin()) {
            RxHttp.postForm("api/baZi/getUserCaseGroupAll")
                .add("appid", "YOUR_APP_ID")
                .add("userId", UserManager.getInstance().getUserId())
                .asClass(TypeAllResp::class.java)
                .to(RxLife.toMain(this))
                .subscribe(
                    { result: TypeAllResp -> this.onTypeListLoaded(result) },
                    { err: Throwable -> this.onTypeListError(err) })
        } else {
            typeAdapter.updateCheckPosition(0)
            val defaultList = ArrayList<TypeModel>()
            defaultList.add(TypeModel().apply {
                id = 0
                groupName = "默认分组"
            })
            typeAdapter.setNewInstance(defaultList)
        }
    }

    fun onTypeListLoaded(result: TypeAllResp) {
        // Needs code 200 and a non-empty list. The local default group is put at index 0, so
        // server groups start at index 1.
        if (result.code == 200 && result.`object` != null && result.`object`.isNotEmpty()) {
            val groupList = ArrayList<TypeModel>()
            groupList.add(TypeModel().apply {
                id = 0
                groupName = "默认分组"
            })
            groupList.addAll(result.`object`)

            typeAdapter.setNewInstance(groupList)
            // The group the screen was opened for is checked first.
            typeAdapter.updateCheckPosition(groupList.indexOfFirst { it.id == intent.getLongExtra("KEY_GROUP_ID", 0) }.coerceAtLeast(0))
            val currentPos = typeAdapter.baseCheckPosition
            // If the stored check position is past the end of the new list, it is reset to the
            // first chip.
            if (currentPos >= typeAdapter.data.size) {
                typeAdapter.updateCheckPosition(0)
            }
        } else {
            typeAdapter.updateCheckPosition(0)
            val defaultList = ArrayList<TypeModel>()
            defaultList.add(TypeModel().apply {
                id = 0
                groupName = "默认分组"
            })
            typeAdapter.setNewInstance(defaultList)
        }
    }

    /**
     * A failed request gives the same single default group as the logged-out case.
     */
    fun onTypeListError(e: Throwable) {
        typeAdapter.updateCheckPosition(0)
        val defaultList1 = ArrayList<TypeModel>()
        defaultList1.add(TypeModel().apply {
            id = 0
            groupName = "默认分组"
        })
        typeAdapter.setNewInstance(defaultList1)
    }

    fun showAddressDialog() {
        // The dialog reopens with the last selection and mode.
        val dialog = AddressSelectDialog(mContext, addressType, province, city, county)
        dialog.setOnAddressSelectListener(object : AddressSelectDialog.IOnAddressSelectListener {
            override fun onAddressSelect(
                provinceEntity: ProvinceEntity,
                cityEntity: CityEntity,
                countyEntity: CountyEntity,
                selectType: Int,
                overseas: Boolean
            ) {
                // The 5th argument is the dialog's true-solar-time switch: the place is kept either
                // way, and the solar time is queried only when the switch is on.
                this@AddComposingStickActivity.overseas = overseas
                // With the switch off, any corrected time is dropped and the label shows the raw
                // date again.
                if (!overseas) {
                    solarTime = selectedDate
                    tvSolarTime.text = "真太阳时:$solarTime"
                }
                addressType = selectType
                province = provinceEntity
                city = cityEntity
                county = countyEntity
                if (selectType == 0) {
                    // When the province or city name is empty, a toast is shown, the coordinates
                    // go back to the defaults and the zone is cleared. The shown address keeps its
                    // old text.
                    if (TextUtils.isEmpty(province!!.name) || TextUtils.isEmpty(city!!.name)) {
                        dismissLoading()
                        Toast.makeText(this@AddComposingStickActivity, "未选择省市区", Toast.LENGTH_SHORT).show()
                        latitude = defaultLatitude
                        longitude = defaultLongitude
                        timeZone = ""
                        return
                    }
                    val address = province!!.name + city!!.name + county!!.name
                    tvBirthAddress.text = address
                    showProgressDialog("经纬信息获取中")
                    // The coordinate lookup runs on the IO dispatcher, away from the main thread,
                    // after the progress dialog is shown.
                    lifecycleScope.launch(Dispatchers.IO) {
                        onAddressSelect()
                    }
                } else {
                    if (TextUtils.isEmpty(province!!.name) || TextUtils.isEmpty(city!!.name)) {
                        dismissLoading()
                        Toast.makeText(this@AddComposingStickActivity, "未选择省市区", Toast.LENGTH_SHORT).show()
                        latitude = defaultLatitude
                        longitude = defaultLongitude
                        timeZone = ""
                        return
                    }
                    tvBirthAddress.text = province!!.name + city!!.name
                    // This branch never has a latitude. Longitude and zone come from the city's
                    // code, parsed as JSON into GwAddressInfoModel; an empty code or a null parse
                    // leaves longitude at 0.0.
                    latitude = 0.0
                    if (city!!.code != null && city!!.code.isNotEmpty()) {
                        val addressInfo: GwAddressInfoModel? = GsonUtil.fromJson(
                            city!!.code,
                            object : TypeToken<GwAddressInfoModel?>() {
                            }.type
                        )
                        if (addressInfo != null) {
                            longitude = addressInfo.longitude.toDouble()
                            timeZone = addressInfo.zone
                        } else {
                            longitude = 0.0
                            timeZone = ""
                        }
                    } else {
                        longitude = 0.0
                        timeZone = ""
                    }
                    tvLngLat.text = "地址经纬:${LocationHelper.getInstance().formatLongitude(longitude)}"
                    // A longitude of 0.0 here makes the unforced query return early.
                    refreshAddress()
                }
            }
        })
        dialog.show()
    }

    fun submitOrPickHour() {
        var dateStr = tvSelectDate.text.toString()
        // In pillar mode the shown text is pillars, not a date, so solarTime is sent in its place.
        if (calendarType == 2) {
            dateStr = solarTime
        }

        // 确保真太阳时不为空
        if (TextUtils.isEmpty(solarTime) || TextUtils.isEmpty(dateStr)) {
            Toast.makeText(this, "请选择日期或者四柱", Toast.LENGTH_SHORT).show()
            return
        }

        // For a rat-hour time the dialog's answer becomes isSplitZiShi; any other time is sent
        // with it set to 1.
        if (DateParser2.isZiHour(solarTime)) {
            // 传递真太阳时给子时选择对话框
            RatHourSelDialog(mContext, solarTime, object : RatHourSelDialog.OnFuncListener {
                override fun onCheckWanZiShi(isCommit: Boolean) {
                    submitPaiPan(dateStr, isCommit)
                }
            }).show()
        } else {
            submitPaiPan(dateStr, true)
        }
    }

    fun submitPaiPan(dateStr: String, isSplitZiShi: Boolean) {
        showProgressDialog("正在排盘")
        // The checked group chip; without one, the extra (0 is the local default group).
        val groupId = typeAdapter.checkData()?.id ?: intent.getLongExtra("KEY_GROUP_ID", 0)
        RxHttp.postForm("api/baZi/getBaZiPaiPan")
            .add("appid", "YOUR_APP_ID")
            .add("userId", UserManager.getInstance().getUserId())
            .add("isSaveCase", 1)
            .add("solarCalendar", dateStr)
            .add("solarTime", solarTime)
            .add("address", tvBirthAddress.text.toString())
            .add("latitude", latitude.toString())
            .add("longitude", longitude.toString())
            .add("sex", sex)
            .add("caseName", etName.text.toString())
            .add("isDST", getDstFlag())
            .add("isSplitZiShi", if (isSplitZiShi) 1 else 0)
            .add("groupId", groupId)
            .add("isHaveXiaoYun", 1)
            .asClass(CSBasicResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe(
                { result: CSBasicResp -> this.onPaiPanLoaded(groupId, result) },
                { err: Throwable -> this.onPaiPanError(err) })
    }

    /**
     * On code 200 the first event is sent, then the refresh event with the group id, and the
     * screen closes. Any other code shows the server's msg and keeps the form open.
     */
    private fun onPaiPanLoaded(groupId: Long, result: CSBasicResp) {
        dismissLoading()
        if (result.code == 200) {
            EventBus.getDefault().post(EventBusBean(EventTagConfig.TAG_ADD_COMPOSING_STICK_SUCCESS))
            EventBus.getDefault().post(EventBusBean(EventTagConfig.TAG_USER_COMPOSING_CASE_REFRESH, groupId))
            Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show()
            finish()
        } else {
            showTipAlt(topBar, result.msg)
        }
    }

    private fun onPaiPanError(e: Throwable) {
        dismissLoading()
        showTipAlt(topBar, "未获取到排盘信息")
    }
}

/**
 * Sets a click listener that ignores clicks arriving within [interval] ms of the last handled one.
 */
private inline fun <T : View> T.setThrottledClickListener(interval: Long, crossinline action: (T) -> Unit) {
    // lastClickTime belongs to each listener and starts at 0, so the first click always runs. With
    // interval 400, clicks at t, t+300 and t+450 run the action at t, ignore t+300 (300 < 400) and
    // run it at t+450.
    setOnClickListener(object : View.OnClickListener {
        private var lastClickTime = 0L

        override fun onClick(v: View?) {
            val now = System.currentTimeMillis()
            if (now - lastClickTime >= interval) {
                lastClickTime = now
                action(this@setThrottledClickListener)
            }
        }
    })
}
