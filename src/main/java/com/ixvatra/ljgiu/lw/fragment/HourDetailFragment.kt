package com.ixvatra.ljgiu.lw.fragment

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.DateParser2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rxjava.rxlife.RxLife
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.base.BaseFragment
import com.ixvatra.ljgiu.lw.entity.PerpetualCalendarHourModel
import com.ixvatra.ljgiu.lw.entity.PerpetualCalendarHourResp
import rxhttp.wrapper.param.RxHttp
import java.util.Calendar

/**
 * 时辰详解：所选日期十二时辰的干支、吉凶、值神、冲煞与宜忌
 */
class HourDetailFragment : BaseFragment() {

    private val formatDate = "yyyy年MM月dd日"
    private val mAdapter = HourDetailAdapter()

    companion object {
        fun newInstance(selectDate: String): HourDetailFragment {
            return HourDetailFragment().apply {
                arguments = Bundle().also { it.putString("key_date", selectDate) }
            }
        }
    }

    override fun getLayoutId(): Int = com.lfueneo.ghen.R.layout.fragment_hour_detail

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
        RxHttp.postForm("api/baZi/getPerpetualCalendarHourList")
            .add("appid", "YOUR_APP_ID")
            .add("year", calendar.get(Calendar.YEAR))
            .add("month", calendar.get(Calendar.MONTH) + 1)
            .add("day", calendar.get(Calendar.DAY_OF_MONTH))
            .asClass(PerpetualCalendarHourResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({
                hideLoading()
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

    class HourDetailAdapter : BaseQuickAdapter<PerpetualCalendarHourModel, BaseViewHolder>(com.lfueneo.ghen.R.layout.item_hour_detail) {
        override fun convert(holder: BaseViewHolder, item: PerpetualCalendarHourModel) {
            holder.setText(com.lfueneo.ghen.R.id.tvHourTitle, "${item.hourTitle} ${item.hourGanZhi}")
                .setText(com.lfueneo.ghen.R.id.tvHourRange, item.hourRange)
                .setText(com.lfueneo.ghen.R.id.tvHourLuck, item.hourLuck)
                .setTextColor(com.lfueneo.ghen.R.id.tvHourLuck, ContextCompat.getColor(context,
                    if (item.jiStatus == 1) com.lfueneo.ghen.R.color.green_39945B else com.lfueneo.ghen.R.color.red_CE3E3D))
                .setText(com.lfueneo.ghen.R.id.tvHourDesc, "${item.hourTianShen}  ${item.hourChong}  ${item.hourNaYin}")
                .setText(com.lfueneo.ghen.R.id.tvHourSuitable, "宜：${item.hourSuitable}")
                .setText(com.lfueneo.ghen.R.id.tvHourAvoid, "忌：${item.hourAvoid}")
        }
    }
}
