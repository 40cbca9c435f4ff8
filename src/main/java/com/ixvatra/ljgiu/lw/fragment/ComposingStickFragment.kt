/*
 * Collects name, sex, birth date and birthplace, works out the true solar time, and opens the
 * chart screen with them. The date and address dialogs each write their choice into fields here
 * and then call refreshView. refreshView asks the server for the solar time only when the address
 * dialog's switch is on, a date is chosen, the date is not a pillar entry and a longitude is
 * known; otherwise the entered time stands. An ad started by showDefaultDialog is tracked by
 * adShowing, and its close event is handed to AdCloseCallback. onAdClosed runs submitOrPickHour
 * for funcFortuneTelling, and submitOrPickHour checks the 子 hour before opening the chart.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.core.base.common.ad.AdCloseEvent
import app.core.base.common.ad.ChannelRouter
import app.util.DateParser2
import app.util.GameTipsHelper
import app.util.LocationHelper
import com.flyco.tablayout.listener.OnTabSelectListener
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity
import com.google.gson.Gson
import com.ixvatra.ljgiu.lw.activity.ComposingStickDetailTabActivity
import com.ixvatra.ljgiu.lw.base.BaseFragment
import com.ixvatra.ljgiu.lw.dialog.AddressSelectDialog
import com.ixvatra.ljgiu.lw.dialog.DateTimeSelectDialog
import com.ixvatra.ljgiu.lw.dialog.RatHourSelDialog
import com.ixvatra.ljgiu.lw.entity.GwAddressInfoModel
import com.ixvatra.ljgiu.lw.entity.SolarTimeResp
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils
import com.lfueneo.ghen.R
import com.rxjava.rxlife.RxLife
import kotlinx.android.synthetic.main.fragment_composing_stick.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rxhttp.wrapper.param.RxHttp
import tai.mengzhu.circle.util.ext.singleClick

/**
 * 排盘：首页第一个标签。输入姓名、性别、出生时间与地点，排盘后打开案例详情（案例同时保存到默认分组）。
 */
@SuppressLint("SetTextI18n")
class ComposingStickFragment : BaseFragment() {
    /**
     * The starting coordinates before any address is chosen; an overseas pick later sets latitude
     * to 0.0.
     */
    val defaultLatitude = 39.926966
    val defaultLongitude = 120.00
    var latitude = defaultLatitude
    var longitude = defaultLongitude
    /**
     * Set from an overseas city's data and sent as zone with the solar-time query.
     */
    var timeZone = ""

    /** false while a started 排盘 waits for its ad or tips to close. */
    var flag = true
    /**
     * Names the function waiting behind the ad. onAdClosed counts it, runs the chart for
     * funcFortuneTelling, then clears it.
     */
    var pendingFunction = ""

    /** The clickType the 五运六气 entry hands to WuYunLiuQiActivity.launch. */
    val defaultType = "0"
    /**
     * The date string from the date dialog. While it is empty, both the solar-time query and the
     * chart are blocked.
     */
    private var selectedDate = ""
    /**
     * What the chart opens with: the entered date, replaced by the server's answer when the query
     * succeeds.
     */
    private var solarTime = ""
    /**
     * Daylight-saving flag from the date dialog; tvDSTStatus shows it, and it is sent as 1 or 0.
     */
    private var isDst = false
    /**
     * 0, 1 or 2 for 公历, 农历 or 四柱, matching the tab order; 2 skips the solar-time query.
     */
    private var calendarType = 0
    /**
     * Tab index: 0 for 男, 1 for 女, passed to the chart as it is.
     */
    private var sex = 0
    /**
     * 0 for a domestic place, other values for an overseas city, as the address dialog reports it.
     */
    private var addressType = 0
    /**
     * The address dialog's switch; while it is off, refreshView never queries the server.
     */
    private var useSolarTime = false
    /**
     * The last picks, passed back into the next AddressSelectDialog.
     */
    private var province: ProvinceEntity? = null
    private var city: CityEntity? = null
    private var county: CountyEntity? = null

    override fun getLayoutId() = R.layout.fragment_composing_stick

    override fun initKotlinWidget() {
        tabSex.setTabData(arrayOf("男", "女"))
        // Tab positions double as calendarType values.
        tabCalendarType.setTabData(arrayOf("公历", "农历", "四柱"))
        tabSex.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                sex = position
            }

            override fun onTabReselect(position: Int) {}
        })
        tabCalendarType.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                calendarType = position
                // Choosing a type reopens the date dialog in that mode; cancelling there restores
                // the tab.
                openDateDialog()
            }

            override fun onTabReselect(position: Int) {}
        })
        tvSelectDate.setOnClickListener(DateClickListener(tvSelectDate, 400L, this))
        tvBirthAddress.setOnClickListener(AddressClickListener(tvBirthAddress, 400L, this))
        tvFortuneTelling.setOnClickListener(FortuneClickListener(tvFortuneTelling, 400L, this))
        ivGameTips.setOnClickListener(ImageClickListener(ivGameTips, 400L, this))
        btnType.setOnClickListener(TypeClickListener(btnType, 400L, this))
        tvCaseReport.singleClick { GameTipsHelper.showTips(mContext, "key_game_tips_report", ReportCallback(this)) }
        tvWuYunLiuQi.singleClick { GameTipsHelper.showTips(mContext, "key_game_tips_wu_yun", WuYunCallback(this)) }
    }

    fun openDateDialog() {
        // Opens on the last chosen date or, before any choice, on the current date.
        val dialog = DateTimeSelectDialog(mContext, calendarType, selectedDate.ifEmpty { DateParser2.getCurrentDate() }, isDst)
        dialog.setOnDateSelectListener(object : DateTimeSelectDialog.IOnDateSelectListener {
            override fun onClickCancel() {
                // The tab that opened the dialog goes back to the type of the date on screen.
                tabCalendarType.currentTab = when {
                    // Checks in order: pillar mode is recognised from the title; a date text
                    // containing 日, or no date yet, means 公历; anything else counts as 农历.
                    tvSelectDateTitle.text.toString() == "四柱：" -> 2
                    tvSelectDate.text.contains("日") || selectedDate.isEmpty() -> 0
                    else -> 1
                }
                // Keeps calendarType in step with the restored tab.
                calendarType = tabCalendarType.currentTab
            }

            override fun onDateSelect(selectType: Int, selectDate: String, dateTimeStr: String, dstIs: Boolean) {
                isDst = dstIs
                tvDSTStatus.visibility = if (dstIs) View.VISIBLE else View.GONE
                // The dialog's type wins: both the field and the tab follow selectType. selectDate
                // is kept for queries, and dateTimeStr is what the screen shows.
                calendarType = selectType
                tabCalendarType.currentTab = selectType
                tvSelectDateTitle.text = if (selectType == 2) "四柱：" else "出生日期："
                tvSelectDate.text = dateTimeStr
                selectedDate = selectDate
                // Runs after the date is stored, so the query sees the new date.
                refreshView()
            }
        })
        dialog.show()
    }

    fun openAddressDialog() {
        val dialog = AddressSelectDialog(mContext, addressType, province, city, county)
        dialog.setOnAddressSelectListener(object : AddressSelectDialog.IOnAddressSelectListener {
            override fun onAddressSelect(
                provinceEntity: ProvinceEntity, cityEntity: CityEntity, countyEntity: CountyEntity, selectType: Int, isSolarTime: Boolean
            ) {
                // A pick without a province or city name changes nothing; the county may be empty.
                if (TextUtils.isEmpty(provinceEntity.name) || TextUtils.isEmpty(cityEntity.name)) {
                    Toast.makeText(mContext, "未选择省市区", Toast.LENGTH_SHORT).show()
                    return
                }
                // Every choice is stored before branching, so the next dialog reopens on it and
                // refreshView sees the current switch.
                useSolarTime = isSolarTime
                addressType = selectType
                province = provinceEntity
                city = cityEntity
                county = countyEntity
                if (selectType == 0) {
                    // A null county name adds nothing. The loading dialog is shown before
                    // handleAddressSelect runs on the IO dispatcher.
                    tvBirthAddress.text = provinceEntity.name + cityEntity.name + (countyEntity.name ?: "")
                    showLoading("经纬信息获取中")
                    lifecycleScope.launch(Dispatchers.IO) { handleAddressSelect() }
                } else {
                    // Overseas cities carry their longitude and zone as JSON in the code.
                    tvBirthAddress.text = provinceEntity.name + cityEntity.name
                    // A city with an empty or null code gives no info, so longitude falls to 0.0
                    // and zone to empty. A code whose longitude is "2.35" yields 2.35.
                    val info = if (cityEntity.code.isNullOrEmpty()) null else Gson().fromJson(cityEntity.code, GwAddressInfoModel::class.java)
                    // Overseas data carries no latitude, so it is zeroed.
                    latitude = 0.0
                    longitude = info?.longitude?.toDouble() ?: 0.0
                    timeZone = info?.zone ?: ""
                    tvLngLat.text = "地址经纬:${LocationHelper.getInstance().formatLongitude(longitude)}"
                    // A longitude of 0.0 makes refreshView skip the server query.
                    refreshView()
                }
            }
        })
        dialog.show()
    }

    /**
     * Lets callers close the loading dialog through hideLoading.
     */
    fun dismissLoading() = hideLoading()

    /** Shows the true solar time: queried for a known place when the dialog's switch is on, else the entered time. */
    fun refreshView() {
        // Reset first, so the stored and shown time are the entered date whenever the query is
        // skipped or fails.
        solarTime = selectedDate
        tvSolarTime.text = if (selectedDate.isEmpty()) "" else "真太阳时:$selectedDate"
        // For example, pillar mode (2), or an overseas city with no longitude, keeps the entered
        // time.
        if (!useSolarTime || selectedDate.isEmpty() || calendarType == 2 || longitude == 0.0) return
        showLoading("正在查询真太阳时")
        RxHttp.postForm("api/baZi/getSolarTime")
            .add("appid", "YOUR_APP_ID")
            .add("longitudeStr", longitude)
            .add("dateStr", selectedDate)
            .add("isDST", if (isDst) 1 else 0)
            .add("zone", timeZone)
            .asClass(SolarTimeResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({
                hideLoading()
                // An empty data leaves the entered time in place.
                if (it.data.isNotEmpty()) {
                    solarTime = it.data
                    tvSolarTime.text = "真太阳时:$solarTime"
                }
            }, {
                // On failure the entered time stays, and the toast says so.
                hideLoading()
                Toast.makeText(mContext, "真太阳时查询失败，当前显示为输入时间", Toast.LENGTH_SHORT).show()
            })
    }

    /**
     * Set only when this fragment starts an ad, so an AdCloseEvent from an ad it did not start is
     * ignored.
     */
    private var adShowing = false

    /** The ad before 排盘 (the stand-in closes at once); AdCloseCallback runs the pending function. */
    fun showDefaultDialog() {
        adShowing = true
        ChannelRouter.getInstance().navigate(mActivity)
    }

    /**
     * Delivered on the main thread. adShowing is cleared before the callback, so one ad close acts
     * only once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun adClose(event: AdCloseEvent) {
        if (!adShowing) return
        adShowing = false
        AdCloseCallback(this).invoke()
    }

    fun onAdClosed() {
        // Only funcFortuneTelling runs the chart. Any non-empty function is counted, and then
        // pendingFunction and flag are reset so another action can start.
        if (pendingFunction == "funcFortuneTelling") submitOrPickHour()
        if (pendingFunction.isNotEmpty()) FuncSwitchUtils.countFuncUse(pendingFunction)
        pendingFunction = ""
        flag = true
    }

    fun submitOrPickHour() {
        // In pillar mode the text shown is the pillars, so the solar time stands for the date.
        val dateStr = if (calendarType == 2) solarTime else tvSelectDate.text.toString()
        // For example, pillar mode with no solar time, or no date at all, stops here with a toast.
        if (TextUtils.isEmpty(solarTime) || TextUtils.isEmpty(dateStr)) {
            Toast.makeText(mContext, "请选择日期或者四柱", Toast.LENGTH_SHORT).show()
            return
        }
        // A time in the 子 hour asks the user, and the dialog's answer becomes isSplitZiShi.
        if (DateParser2.isZiHour(solarTime)) {
            RatHourSelDialog(mContext, solarTime, object : RatHourSelDialog.OnFuncListener {
                override fun onCheckWanZiShi(isCommit: Boolean) = openChart(dateStr, isCommit)
            }).show()
        } else {
            // Outside the 子 hour the split flag is passed as true.
            openChart(dateStr, true)
        }
    }

    private fun openChart(dateStr: String, isSplitZiShi: Boolean) {
        // Booleans reach the activity as 1 or 0, and latitude and longitude as strings. The name
        // and address are read from the views at this moment.
        ComposingStickDetailTabActivity.startWithCase(
            mContext, 1, solarTime, dateStr, tvBirthAddress.text.toString(), latitude.toString(), longitude.toString(),
            sex, etName.text.toString(), if (isDst) 1 else 0, 0, isSplitZiShi = if (isSplitZiShi) 1 else 0
        )
    }
}
