/*
 * Shows perpetual-calendar details for one day. The date text comes from the "key_date" intent
 * extra, or is today's date in 年月日 form. That text is shown, then sent to two endpoints: one
 * returns the day's details, which go into fixed text views, and the other returns an hourly list,
 * which feeds a RecyclerView adapter. Both requests are tied to the activity through
 * RxLife.toMain, so their callbacks run on the main thread. The shared date string must be set,
 * and the adapter built, before either request starts.
 */
package com.ixvatra.ljgiu.lw.activity

import com.ixvatra.ljgiu.lw.adapter.HourAdapter
import app.util.DateParser2
import com.rxjava.rxlife.RxLife

import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lfueneo.ghen.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.ixvatra.ljgiu.lw.R.id
import com.ixvatra.ljgiu.lw.ad.AdActivity
import com.ixvatra.ljgiu.lw.entity.PerpetualCalendarHourResp
import com.ixvatra.ljgiu.lw.entity.PerpetualCalendarModel
import com.ixvatra.ljgiu.lw.entity.PerpetualCalendarResp

import rxhttp.wrapper.param.RxHttp

class PerpetualCalendarDetailActivity : AdActivity() {
    /**
     * Holds the Y年M月D日 text that both loaders parse, so it is set in init before either load
     * begins.
     */
    var currentDate = ""
    /**
     * Assigned only in initAdapter; the hour-list success callback calls setList on it, so
     * initAdapter must run before loadHourList.
     */
    lateinit var mAdapter: HourAdapter

    fun initAdapter() {
        mAdapter = HourAdapter()
        val recyclerView = findViewById<RecyclerView>(id.rvTimeData)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
    }

    override fun init() {
        findViewById<QMUITopBarLayout>(id.topBar).setTitle("万年历")
        findViewById<QMUITopBarLayout>(id.topBar).addLeftBackImageButton()
            .setOnClickListener {
                finish()
            }
        // Falls back to today's date in the same 年月日 pattern, so the parsing in both loaders sees
        // one format.
        currentDate = intent.getStringExtra("key_date") ?: DateParser2.getCurrentDate("yyyy年MM月dd日")
        findViewById<TextView>(id.tvCurrentDate).text = currentDate
        initAdapter()
        loadTodayCalendar()
        loadHourList()
    }

    fun loadHourList() {
        // split the 年/月/日 date text into year, month and day
        val dates = currentDate.replace("年", ".").replace("月", ".").replace("日", ".")
            .split(".")
        // "Y年M月D日" becomes "Y.M.D.", and splitting gives four parts, the last one empty; only
        // indices 0 to 2 are sent. Text without both 年 and 月 yields too few parts for dates[2].
        RxHttp.postForm("api/baZi/getPerpetualCalendarHourList")
            .add("appid", "YOUR_APP_ID")
            .add("year", dates[0])
            .add("month", dates[1])
            .add("day", dates[2])
            .asClass(PerpetualCalendarHourResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({
                // A non-200 code leaves the list as it was and shows nothing to the user.
                if (it.code == 200) {
                    mAdapter.setList(it.obj)
                }
            }, {
                // errors are ignored
            })
    }


    fun loadTodayCalendar() {
        // Only this request drives the loading indicator; the hour list loads without one.
        dismissLoading()
        showLoading("正在加载")
        // split the 年/月/日 date text into year, month and day
        val dates = currentDate.replace("年", ".").replace("月", ".").replace("日", ".")
            .split(".")
        RxHttp.postForm("api/baZi/getPerpetualCalendarByToday")
            .add("appid", "YOUR_APP_ID")
            .add("year", dates[0])
            .add("month", dates[1])
            .add("day", dates[2])
            .asClass(PerpetualCalendarResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({
                // The indicator is dismissed in both the success and the error branch, so it
                // closes whatever the outcome.
                dismissLoading()
                if (it.code == 200) {
                    fillDetail(it.obj)
                } else {
                    // Appends the server's msg to the no-data text.
                    Toast.makeText(this, "暂无数据，${it.msg}", Toast.LENGTH_SHORT).show()
                }
            }, {
                dismissLoading()
                Toast.makeText(this, "暂无数据，请退出重试", Toast.LENGTH_SHORT).show()
            })
    }

    /**
     * Copies each field of the model into its text view, looking each view up by id on every call.
     */
    fun fillDetail(model: PerpetualCalendarModel) {
        findViewById<TextView>(id.tvLunarDate).text = model.lunarCalendarDay
        findViewById<TextView>(id.tvSiZhu).text = model.yearOf
        findViewById<TextView>(id.tvSuitable).text = model.suitable
        findViewById<TextView>(id.tvAvoid).text = model.avoid
        findViewById<TextView>(id.tvCell3).text = model.fiveElements
        findViewById<TextView>(id.tvCell4).text = model.pengzuTaboos
        findViewById<TextView>(id.tvCell5).text = model.eclipticUnderworld
        findViewById<TextView>(id.tvCell6).text = model.twelveValues
        findViewById<TextView>(id.tvCell7).text = model.thoroughfare
        findViewById<TextView>(id.tvCell8).text = model.fetalGodFormula
        findViewById<TextView>(id.tvCell9).text = model.moslemCalendar
        findViewById<TextView>(id.tvCell10).text = model.fiveElementsToday
        findViewById<TextView>(id.tvCell11).text = model.luckyGod
        findViewById<TextView>(id.tvCell12).text = model.demon
        findViewById<TextView>(id.tvCell13).text = model.moon
        findViewById<TextView>(id.tvCell14).text = model.sunMoonYellowScripture
        findViewById<TextView>(id.tvCell15).text = model.mengZhongjiYue
        findViewById<TextView>(id.tvCell16).text = model.nineStars
        findViewById<TextView>(id.tvCell17Title).text = model.nineStars
        findViewById<TextView>(id.tvCell17).text = model.lizao

    }

    override fun getLayoutId(): Int {
        // The layout comes from the R class imported from com.lfueneo.ghen, while view ids come
        // from this app's own R.id.
        return R.layout.activity_perpetual_calendar_detail
    }
}
