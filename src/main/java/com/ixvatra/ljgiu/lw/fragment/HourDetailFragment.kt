/*
 * Shows the twelve two-hour periods of one date. initKotlinWidget takes the date string passed by
 * newInstance, or today's date in formatDate when none was passed. It shows that date, attaches
 * mAdapter to the list and calls loadHourList. loadHourList parses the same string back into a
 * Calendar and posts year, month and day. It fills mAdapter when the answer's code is 200, or
 * shows a toast otherwise. The loading tip it opens is closed on both success and error.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.DateParser2
import com.rxjava.rxlife.RxLife
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.adapter.HourDetailAdapter
import com.ixvatra.ljgiu.lw.base.BaseFragment
import com.ixvatra.ljgiu.lw.entity.PerpetualCalendarHourResp
import rxhttp.wrapper.param.RxHttp
import java.util.Calendar

/**
 * 时辰详解：所选日期十二时辰的干支、吉凶、值神、冲煞与宜忌
 */
class HourDetailFragment : BaseFragment() {

    /**
     * A date passed through key_date must follow this pattern, because loadHourList parses it back
     * with the same one.
     */
    private val formatDate = "yyyy年MM月dd日"
    private val mAdapter = HourDetailAdapter()

    companion object {
        fun newInstance(selectDate: String): HourDetailFragment {
            return HourDetailFragment().apply {
                arguments = Bundle().also { it.putString("key_date", selectDate) }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_hour_detail

    override fun initKotlinWidget() {
        val currentDate = arguments?.getString("key_date") ?: DateParser2.getCurrentDate(formatDate)
        requireView().findViewById<TextView>(R.id.tvCurrentDate).text = currentDate
        val rvHourList = requireView().findViewById<RecyclerView>(R.id.rvHourList)
        rvHourList.layoutManager = LinearLayoutManager(mContext)
        rvHourList.adapter = mAdapter
        loadHourList(currentDate)
    }

    private fun loadHourList(currentDate: String) {
        val calendar = DateParser2.parseCalendar(currentDate, formatDate)
        showLoading("正在加载")
        // Calendar.MONTH counts from 0, so month gets + 1; e.g. 2024年03月05日 sends year 2024, month
        // 3, day 5.
        RxHttp.postForm("api/baZi/getPerpetualCalendarHourList")
            .add("appid", "YOUR_APP_ID")
            .add("year", calendar.get(Calendar.YEAR))
            .add("month", calendar.get(Calendar.MONTH) + 1)
            .add("day", calendar.get(Calendar.DAY_OF_MONTH))
            .asClass(PerpetualCalendarHourResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({
                hideLoading()
                // Any other code leaves the current list in place and adds the server's msg after
                // 暂无数据.
                if (it.code == 200) {
                    mAdapter.setList(it.obj)
                } else {
                    Toast.makeText(mContext, "暂无数据，${it.msg}", Toast.LENGTH_SHORT).show()
                }
            }, {
                hideLoading()
                Toast.makeText(mContext, "暂无数据，请退出重试", Toast.LENGTH_SHORT).show()
            })
    }
}
