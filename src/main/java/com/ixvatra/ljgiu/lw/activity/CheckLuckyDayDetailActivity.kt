/*
 * Shows the lucky days for one category and date, fetched from a backend form endpoint, in a
 * vertical list. The companion `start` opens the screen only for a logged-in user, passing the
 * category and date as extras; otherwise it opens the login screen. `init` sets up the top bar
 * buttons and reads both extras, then stops early if either one is empty. If both are present, it
 * titles the bar with the category, builds the adapter and then requests the data, whose success
 * callback fills that adapter.
 */
package com.ixvatra.ljgiu.lw.activity

import android.content.Context
import android.widget.Checkable
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.base.common.adapter.LuckyDayAdapter
import app.login.auth.UserManager
import app.util.GameTipsHelper
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.rxjava.rxlife.RxLife
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.ad.AdActivity
import com.ixvatra.ljgiu.lw.entity.LuckyDayListResp
import com.ixvatra.ljgiu.lw.loginAndVip.ui.LoginIndexActivity
import org.jetbrains.anko.internals.AnkoInternals
import kotlinx.android.synthetic.main.activity_check_lucky_day_detail.*
import rxhttp.wrapper.param.RxHttp

class CheckLuckyDayDetailActivity: AdActivity() {

    companion object {
        /**
         * The extra keys "key_type" and "key_date" must match the keys that `init` reads.
         */
        fun start(context: Context, type: String, selectDate: String) {
            if (UserManager.instance.isLogin) {
                AnkoInternals.internalStartActivity(
                    context, CheckLuckyDayDetailActivity::class.java,
                    arrayOf("key_type" to type, "key_date" to selectDate)
                )
            } else {
                LoginIndexActivity.start(context, false)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_check_lucky_day_detail

    /**
     * This is assigned only in `initRecyclerView`, so any use before that call throws.
     */
    lateinit var mAdapterDay: LuckyDayAdapter

    var suitableType = ""
    var selectedDate = ""

    fun initRecyclerView() {
        mAdapterDay = LuckyDayAdapter()
        rvLuckyDay.apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = mAdapterDay
        }
    }

    fun loadLuckyDays() {
        showLoading("正在加载")
        // The date must have three dot-separated parts, sent as year, month and day; with fewer
        // parts, `date[1]` or `date[2]` throws.
        val date = selectedDate.split(".")
        RxHttp.postForm("api/baZi/getAuspiciousDayList")
            .add("appid", "YOUR_APP_ID")
            .add("userId", UserManager.instance.userId)
            .add("year", date[0])
            .add("month", date[1])
            .add("day", date[2])
            .add("suitable", suitableType)
            .asClass(LuckyDayListResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({
                // The loading dialog is dismissed on both the success and error paths, with
                // callbacks on the main thread and tied to this activity's lifecycle.
                dismissLoading()
                // Only code 200 counts as success; any other code shows the server's message.
                if (it.code == 200) {
                    mAdapterDay.setList(it.obj)
                } else Toast.makeText(this, "获取数据失败啦：${it.msg}", Toast.LENGTH_SHORT).show()
            }, {
                dismissLoading()
                Toast.makeText(this, "获取数据失败啦：${it.message}", Toast.LENGTH_SHORT).show()
            })
    }

    override fun init() {
        val backButton = topBar.addLeftBackImageButton()
        backButton.setOnClickListener {
            // Ignore repeated taps within 400 ms
            val currentTime = System.currentTimeMillis()
            if (currentTime - ViewClickKt.getLastClickTime(backButton) > 400L || backButton is Checkable) {
                ViewClickKt.setLastClickTime(backButton, currentTime)
                finish()
            }
        }
        val rightBtn = topBar.addRightTextButton("报错", R.id.top_bar_right_text)
        GameTipsHelper.setRightIcon(mContext, rightBtn, R.mipmap.icon_error_feedback)
        rightBtn.setOnClickListener {
            // Ignore repeated taps within 400 ms
            val currentTime = System.currentTimeMillis()
            if (currentTime - ViewClickKt.getLastClickTime(rightBtn) > 400L || rightBtn is Checkable) {
                ViewClickKt.setLastClickTime(rightBtn, currentTime)
                FeedbackCenterActivity.start(mContext)
            }
        }

        // A missing or empty date returns early, before the list and request are set up, so the
        // screen shows only the top bar.
        selectedDate = intent.getStringExtra("key_date") ?: ""
        if (selectedDate.isEmpty()) {
            Toast.makeText(this, "请重新选择日期", Toast.LENGTH_SHORT).show()
            return
        }

        suitableType = intent.getStringExtra("key_type") ?: ""
        if (suitableType.isEmpty()) {
            Toast.makeText(this, "未获取到分类", Toast.LENGTH_SHORT).show()
            return
        }

        topBar.setTitle(suitableType)


        initRecyclerView()

        // This must run after `initRecyclerView`, because the success callback writes into
        // `mAdapterDay`.
        loadLuckyDays()
    }

}
