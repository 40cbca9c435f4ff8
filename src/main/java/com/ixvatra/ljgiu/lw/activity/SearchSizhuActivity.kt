/*
 * Shows almanac data for one chosen day. Three text views hold the year, month and day: they start
 * at today's date and are changed through a TimePickerDialog. init wires the views, builds the
 * hour list, then sends both requests; the search button sends them again. requestTodayCalendar
 * posts the date and fills the detail cells, while requestHourList posts the same date and passes
 * the hours to the HourAdapter. The three date views are the only state the two requests share,
 * and both read them as strings.
 */
package com.ixvatra.ljgiu.lw.activity

import com.ixvatra.ljgiu.lw.adapter.HourAdapter
import tai.mengzhu.circle.util.ext.lastClickTime
import com.lxj.xpopup.XPopup
import com.rxjava.rxlife.RxLife
import rxhttp.wrapper.param.RxHttp

import android.graphics.Color
import android.widget.Checkable
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.ad.AdActivity
import com.ixvatra.ljgiu.lw.entity.PerpetualCalendarHourResp
import com.ixvatra.ljgiu.lw.entity.PerpetualCalendarModel
import com.ixvatra.ljgiu.lw.entity.PerpetualCalendarResp
import com.ixvatra.ljgiu.lw.view.TimePickerDialog

import kotlinx.android.synthetic.main.activity_search_sizhu.*

import java.util.Calendar

class SearchSizhuActivity : AdActivity() {
    override fun getLayoutId(): Int = R.layout.activity_search_sizhu

    override fun init() {
        topBar.setTitle("四柱查询").setTextColor(Color.WHITE)
        val backButton = topBar.addLeftBackImageButton()
        // 400 毫秒内的重复点击忽略
        backButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - backButton.lastClickTime > 400L || backButton is Checkable) {
                backButton.lastClickTime = currentTimeMillis
                finish()
            }
        }
        val cal = Calendar.getInstance()
        tv_year.text = cal.get(Calendar.YEAR).toString()
        // Calendar.MONTH counts from zero, so March reads 2 and is shown as 3; the picker and both
        // requests all work with this 1-based value.
        tv_month.text = (cal.get(Calendar.MONTH) + 1).toString()
        tv_day.text = cal.get(Calendar.DAY_OF_MONTH).toString()
        // 时间选择
        tv_year.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - tv_year.lastClickTime > 400L || tv_year is Checkable) {
                tv_year.lastClickTime = currentTimeMillis
                // The picker starts from the values now shown, parsed with toInt. Confirming
                // overwrites all three fields but sends no request, so results change only after
                // the search button is pressed.
                XPopup.Builder(mContext)
                    .enableDrag(false).asCustom(
                        TimePickerDialog(
                            mContext,
                            tv_year.text.toString().toInt(),
                            tv_month.text.toString().toInt(),
                            tv_day.text.toString().toInt()
                        ).addListener(object : TimePickerDialog.TimePickerListener {
                            override fun onConfirm(year: Int, month: Int, day: Int) {
                                tv_year.text = year.toString()
                                tv_month.text = month.toString()
                                tv_day.text = day.toString()
                            }
                        })).show()
            }
        }
        tv_month.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - tv_month.lastClickTime > 400L || tv_month is Checkable) {
                tv_month.lastClickTime = currentTimeMillis
                // Month and day taps reuse the year handler through performClick, so all three
                // views open the same picker, and the year view's own 400 ms check also applies.
                tv_year.performClick()
            }
        }
        tv_day.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - tv_day.lastClickTime > 400L || tv_day is Checkable) {
                tv_day.lastClickTime = currentTimeMillis
                tv_year.performClick()
            }
        }
        // 搜索
        btn_search.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - btn_search.lastClickTime > 400L || btn_search is Checkable) {
                btn_search.lastClickTime = currentTimeMillis
                // The two requests run side by side with no set order, and each checks the date
                // fields on its own.
                requestTodayCalendar()
                requestHourList()
            }
        }
        // mAdapter is lateinit and is read by onHourListLoaded, so the adapter is built before the
        // first hour request goes out.
        setupRecyclerView()
        requestTodayCalendar()
        requestHourList()
    }

    //-------------------- 请求 ---------------------
    private fun requestTodayCalendar() {
        // Checks run year, month, then day; the first empty field shows a tip anchored on tv_year
        // and stops the request.
        if (tv_year.text.toString().isEmpty()) {
            showTip(tv_year, "请先选择年份")
            return
        }
        if (tv_month.text.toString().isEmpty()) {
            showTip(tv_year, "请先选择月份")
            return
        }
        if (tv_day.text.toString().isEmpty()) {
            showTip(tv_year, "请先选择日期")
            return
        }
        dismissLoading()
        showLoading("查询中...")
        // RxLife.toMain delivers the result on the main thread, so the callbacks can write views.
        // It also ties the subscription to this activity's lifecycle.
        RxHttp.postForm("api/baZi/getPerpetualCalendarByToday")
            .add("appid", "YOUR_APP_ID")
            .add("year", tv_year.text.toString())
            .add("month", tv_month.text.toString())
            .add("day", tv_day.text.toString())
            .asClass(PerpetualCalendarResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ resp -> onTodayLoaded(resp) }, { e -> onTodayError(e) })
    }

    /**
     * Same date checks as requestTodayCalendar. No loading dialog is shown here, so only the
     * day-detail response closes it.
     */
    private fun requestHourList() {
        if (tv_year.text.toString().isEmpty()) {
            showTip(tv_year, "请先选择年份")
            return
        }
        if (tv_month.text.toString().isEmpty()) {
            showTip(tv_year, "请先选择月份")
            return
        }
        if (tv_day.text.toString().isEmpty()) {
            showTip(tv_year, "请先选择日期")
            return
        }
        RxHttp.postForm("api/baZi/getPerpetualCalendarHourList")
            .add("appid", "YOUR_APP_ID")
            .add("year", tv_year.text.toString())
            .add("month", tv_month.text.toString())
            .add("day", tv_day.text.toString())
            .asClass(PerpetualCalendarHourResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ resp -> onHourListLoaded(resp) }, { e -> ignoreError(e) })
    }

    /**
     * Hour-list failures end here and change nothing, so the hours shown before stay in the list.
     */
    private fun ignoreError(e: Throwable) {

    }

    /**
     * The loading dialog is closed on both the success and the error path, so the one opened by
     * requestTodayCalendar does not stay up. A code other than 200 keeps the earlier cell texts
     * and shows the server msg in a toast.
     */
    private fun onTodayLoaded(info: PerpetualCalendarResp) {
        dismissLoading()
        if (info.code == 200) {
            showCalendarDetail(info.obj)
        } else {
            Toast.makeText(this, "暂无数据，" + info.msg, Toast.LENGTH_SHORT).show()
        }
    }

    private fun onTodayError(e: Throwable) {
        dismissLoading()
        Toast.makeText(this, "暂无数据，请退出重试", Toast.LENGTH_SHORT).show()
    }

    /**
     * Copies each model field into its own fixed text cell, so showing a new field needs a new
     * view in the layout as well.
     */
    private fun showCalendarDetail(data: PerpetualCalendarModel) {
        tvSuitable.text = data.suitable
        tvAvoid.text = data.avoid
        tvCell3.text = data.fiveElements
        tvCell4.text = data.pengzuTaboos
        tvCell5.text = data.eclipticUnderworld
        tvCell6.text = data.twelveValues
        tvCell7.text = data.thoroughfare
        tvCell8.text = data.fetalGodFormula
        tvCell9.text = data.moslemCalendar
        tvCell10.text = data.fiveElementsToday
        tvCell11.text = data.luckyGod
        tvCell12.text = data.demon
        tvCell13.text = data.moon
        tvCell14.text = data.sunMoonYellowScripture
        tvCell15.text = data.mengZhongjiYue
        tvCell16.text = data.nineStars
        tvCell17Title.text = data.nineStars
        tvCell17.text = data.lizao
    }

    //-------------------- 小时列表 ---------------------
    private fun setupRecyclerView() {
        mAdapter = HourAdapter()
        rvTimeData.layoutManager = LinearLayoutManager(this)
        rvTimeData.adapter = mAdapter
    }

    /**
     * Only code 200 updates the list; any other code leaves the current hours in place.
     */
    private fun onHourListLoaded(info: PerpetualCalendarHourResp) {
        if (info.code == 200) {
            mAdapter.setList(info?.obj)
        }
    }

    /**
     * Set in setupRecyclerView during init; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: HourAdapter
}
