/*
 * Screen that lets a logged-in user pick a date, fetches yearly data for that date over HTTP and
 * shows it in several styled text views and a list. The `currentDate` string is the shared state:
 * `init` sets it to today, the picker overwrites it, and `loadData` splits it into the year, month
 * and day request parameters. A successful response is kept in `model` and passed to `bindModel`;
 * the four description taps read `model` later to show their analysis text. `onSkipAd` opens the
 * date picker once the ad is skipped.
 */
package com.ixvatra.ljgiu.lw.activity

import base.app.core.common.adapter.WuYunAdapter
import app.login.auth.UserManager
import app.util.DateParser2
import app.util.GameTipsHelper
import tai.mengzhu.circle.util.ext.singleClick
import com.ixvatra.ljgiu.lw.entity.LunarDateFormatter
import com.rxjava.rxlife.RxLife

import android.content.Context
import android.graphics.Color
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.github.gzuliyujiang.wheelpicker.DatePicker
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.ad.AdActivity
import com.ixvatra.ljgiu.lw.dialog.NounParaphraseDialog
import com.ixvatra.ljgiu.lw.entity.WuYunLiuQiModel
import com.ixvatra.ljgiu.lw.entity.WuYunLiuQiResp
import com.ixvatra.ljgiu.lw.loginAndVip.ui.LoginIndexActivity
import com.blankj.utilcode.util.SpanUtils

import rxhttp.wrapper.param.RxHttp

import kotlinx.android.synthetic.main.activity_wu_yun_liu_qi.*

import org.jetbrains.anko.startActivity

class WuYunLiuQiActivity : AdActivity() {
    private var adapter: WuYunAdapter? = null
    /**
     * Kept in the "yyyy年MM月dd日" shape. Both `loadData` and `showDatePicker` split it on those
     * three unit characters and index the first three pieces, so any other shape breaks them.
     */
    private var currentDate = ""
    /**
     * Holds the payload of the last successful response only. It is not cleared when a later
     * request fails, so the dialogs can still show text for the previously loaded date.
     */
    private var model: WuYunLiuQiModel? = null

    override fun onSkipAd() {
        // Posting through the view queues the picker on the main thread, so it opens after the
        // current work finishes instead of during the skip callback.
        topBar.post { showDatePicker() }
    }

    private fun bindModel(model: WuYunLiuQiModel) {
        tvHarmoniousCalendar.text = model.nongLi
        // In `SpanUtils`, `setForegroundColor` colors the text appended just before it. Each label
        // therefore appears in gray and each value keeps the default color.
        SpanUtils()
            .append("中 中运（岁运）：")
            .setForegroundColor(ContextCompat.getColor(mContext, R.color.gray_95))
            .append(model.zhongYun)
            .appendLine()
            .append("上 客气（全年）司天之气：")
            .setForegroundColor(ContextCompat.getColor(mContext, R.color.gray_95))
            .append(model.siTian)
            .appendLine()
            .append("下 客气（后半年）在泉之气：")
            .setForegroundColor(ContextCompat.getColor(mContext, R.color.gray_95))
            .append(model.zaiQuan)
            .apply { tvYearYunQi.text = create() }
        SpanUtils()
            .append("运气主从：")
            .setForegroundColor(ContextCompat.getColor(mContext, R.color.gray_95))
            .append(model.yunQiZhuCong)
            .appendLine()
            .append("运气顺逆：")
            .setForegroundColor(ContextCompat.getColor(mContext, R.color.gray_95))
            .append(model.yunQiShunNi)
            .appendLine()
            .append("运气同化：")
            .setForegroundColor(ContextCompat.getColor(mContext, R.color.gray_95))
            .append(model.yunQiTonHua)
            .apply { tvYunQi.text = create() }
        // `wuyun` is a semicolon-separated list and empty pieces are dropped. For example, "a;;b;"
        // becomes ["a","b"].
        val wuyuns = ArrayList<String>()
        model.wuyun.split(";").forEach {
            if (it.isNotEmpty()) {
                wuyuns.add(it)
            }
        }
        // `adapter` is only null before `initRecyclerView` runs, and `init` calls that before
        // `loadData`.
        adapter?.setList(wuyuns)
        val builder = SpanUtils()
        // Each line of `liuqi` is split on ':'. Lines with fewer than two parts are skipped, and
        // anything after the second part is ignored, so "x:y:z" shows as "x：y".
        model.liuqi.split("\n").forEach {
            it.split(":").apply {
                if (this.isNotEmpty() && this.size >= 2) {
                    builder.append("${this[0]}：")
                        .setForegroundColor(ContextCompat.getColor(mContext, R.color.gray_95))
                        .append(this[1])
                        .appendLine()
                }
            }
        }
        tvLiuQi.text = builder.create()
    }

    private fun initRecyclerView() {
        adapter = WuYunAdapter()
        rvWuYun.layoutManager = LinearLayoutManager(this)
        rvWuYun.adapter = adapter
    }

    private fun loadData() {
        showProgressDialog("正在加载")
        // "yyyy年MM月dd日" -> [year, month, day]
        val currentArray =
            currentDate
                .replace("年", ".")
                .replace("月", ".")
                .replace("日", ".")
                .split(".")
        // Replacing the three unit characters leaves a trailing dot, so the split yields four
        // pieces with an empty last one; only the first three are sent.
        RxHttp.get("api/baZi/getWuYunLiuQi")
            .add("appid", "YOUR_APP_ID")
            .add("userId", UserManager.getInstance().userId)
            .add("year", currentArray[0])
            .add("month", currentArray[1])
            .add("day", currentArray[2])
            .asClass(WuYunLiuQiResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({
                dismissLoading()
                // Only code 200 counts as success. Any other code shows the server message and
                // leaves `model` and the views unchanged.
                if (it.code == 200) {
                    model = it.obj
                    bindModel(it.obj)
                } else {
                    Toast
                        .makeText(this, it.msg, Toast.LENGTH_SHORT)
                        .show()
                }
            }, {
                // A network or parsing error only closes the progress dialog; nothing is shown to
                // the user.
                dismissLoading()
            })
    }

    private fun showDatePicker() {
        val picker = DatePicker(currentActivity);
        picker.cancelView.setTextColor(ContextCompat.getColor(mContext, R.color.gray_95))
        picker.cancelView.textSize = 16f
        picker.okView.setTextColor(ContextCompat.getColor(mContext, R.color.black))
        picker.okView.textSize = 16f
        val layout: DateWheelLayout = picker.getWheelLayout()
        layout.setDateMode(0)
        layout.setDateFormatter(LunarDateFormatter())
        // Limits selection to years 1900 through 2099. `currentDate` must fall inside this range
        // to be used as the default value.
        layout.setRange(DateEntity.target(1900, 2, 1), DateEntity.target(2099, 12, 31))
        currentDate
            .replace("年", ".")
            .replace("月", ".")
            .replace("日", ".")
            .split(".")
            .also {
                // `toInt` accepts the zero-padded pieces, so "05" becomes 5.
                layout.setDefaultValue(
                    DateEntity.target(
                        it[0].toInt(),
                        it[1].toInt(),
                        it[2].toInt()
                    )
                )
            }
        picker.setOnDatePickedListener { year, month, day ->
            val monthFormat = String.format("%02d", month)
            val dayFormat = String.format("%02d", day)
            currentDate = "$year" + "年" +
                    monthFormat + "月" +
                    dayFormat + "日"
            tvCurrentDate.text = currentDate
            // Every confirmed pick starts a new request, even when the same date is chosen again.
            loadData()
        }
        picker.wheelLayout.setResetWhenLinkage(false)
        picker.show()
    }

    override fun getLayoutId() = R.layout.activity_wu_yun_liu_qi

    override fun init() {
        topBar
            .setTitle("五运六气")
            .setTextColor(Color.WHITE)
        topBar.addLeftImageButton(R.mipmap.icon_back_white, R.id.top_bar_left_image)
            .singleClick {
                finish()
            }
        topBar.addRightTextButton("报错", R.id.top_bar_right_text)
            .also {
                GameTipsHelper.setRightIcon(mContext, it, R.mipmap.icon_error_feedback)
                it.singleClick {
                    FeedbackCenterActivity.start(mContext)
                }
            }
        // This must run before `loadData`, which reads `currentDate` to build the request.
        currentDate = DateParser2.getCurrentDate("yyyy年MM月dd日")
        tvCurrentDate.text = currentDate
        initRecyclerView()
        loadData()

        tvCurrentDate.singleClick {
            showDatePicker()
        }
        tvYearDesc.singleClick {
            // Each dialog reads `model` when tapped, so it shows the fallback text until the first
            // successful response arrives.
            NounParaphraseDialog(mContext, "全年运气解析", model?.yearAnalysis ?: "暂无更多").show()
        }
        tvYunQiDesc.singleClick {
            NounParaphraseDialog(mContext, "运气解析", model?.yunqiAnalysis ?: "暂无更多").show()
        }
        tvWuYunDesc.singleClick {
            NounParaphraseDialog(mContext, "五运解析", model?.wuyunAnalysis ?: "暂无更多").show()
        }
        tvLiuQiDesc.singleClick {
            NounParaphraseDialog(mContext, "六气解析", model?.liuqiAnalysis ?: "暂无更多").show()
        }
    }

    companion object {
        fun launch(context: Context?, clickType: String) {
            // Users who are not logged in are sent to the login screen instead, and this screen is
            // not opened afterwards.
            if (UserManager.getInstance().isLogin) {
                context?.startActivity<WuYunLiuQiActivity>()
            } else {
                LoginIndexActivity.launch(context, false)
            }
        }
    }
}
