/*
 * Shows a date's calendar details in swipeable tabs. The first tab is always the calendar info;
 * feature switches decide whether the hour detail and personal calendar tabs are added. The action
 * button's label and visibility follow the selected tab, and a click on it records the target
 * feature in pendingFunc before showing an ad for that key. When the ad ends, onSkipAd opens the
 * recorded feature. A switch-success event rebuilds every tab.
 */
package com.ixvatra.ljgiu.lw.activity

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.Checkable
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.listener.OnTabSelectListener
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.ad.AdActivity
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import com.ixvatra.ljgiu.lw.entity.event.EventTagConfig
import com.ixvatra.ljgiu.lw.fragment.PerpetualCalendarInfoFragment
import com.ixvatra.ljgiu.lw.fragment.PersonalCalendarFragment
import com.ixvatra.ljgiu.lw.loginAndVip.ui.LoginIndexActivity
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils

import kotlinx.android.synthetic.main.activity_perpetual_calendar_detail_tab.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

import app.login.auth.UserManager
import app.util.DateParser2
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.ixvatra.ljgiu.lw.fragment.HourDetailFragment
import com.ixvatra.ljgiu.lw.adapter.TabPagerAdapter
import com.ixvatra.ljgiu.lw.base.BaseFragment

/**
 * 万年历详情页：万年历、时辰详解、个人历
 */
@SuppressLint("SetTextI18n")
class PerpetualCalendarDetailTabActivity() : AdActivity() {

    companion object {
        /**
         * Only a logged-in user reaches this screen. Anyone else is sent to the login screen, and
         * the feature switch for clickType is left untouched.
         */
        fun launch(context: Context, selectDate: String, clickType: String) {
            if (UserManager.getInstance().isLogin()) {
                context.startActivity<PerpetualCalendarDetailTabActivity>(
                    "key_date" to selectDate
                )
                FuncSwitchUtils.switchData(clickType)
            } else {
                LoginIndexActivity.launch(context, false)
            }
        }
    }

    private var pagerAdapter: TabPagerAdapter? = null
    private val fragments: ArrayList<BaseFragment> = ArrayList()
    private var tabTitles: ArrayList<String> = arrayListOf("万年历", "时辰详解", "个人历")
    /**
     * Written by the action button click and read in onSkipAd. An empty value means no feature is
     * pending.
     */
    private var pendingFunc: String = ""
    private var currentDate: String = ""
    /**
     * Holds a tab position, not a feature. Index 1 is the hour detail tab when that tab is
     * enabled, otherwise the personal calendar tab.
     */
    private var selectedTab: Int = 0
    /**
     * Kept so refreshTabs can detach the previous listener before it adds a new one.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_perpetual_calendar_detail_tab
    }

    override fun onSkipAd() {
        // 跳转到待打开的功能页
        topBar.post {
            if (TextUtils.isEmpty(pendingFunc)) return@post
            when (pendingFunc) {
                "funcCheckLuckyDay" -> CheckLuckyDayActivity.openDetail(mContext, pendingFunc)
                "funcCheckLuckyTime" -> CheckLuckyTimeActivity.startIfLoggedIn(mContext, pendingFunc)
                else -> {}
            }
        }
    }

    override fun init() {
        val backButton = topBar.addLeftBackImageButton()
        // 400ms 内的重复点击不响应
        backButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A second click within 400 ms of the last recorded one is ignored, unless the view is
            // Checkable.
            if (currentTimeMillis - ViewClickKt.getLastClickTime(backButton) > 400L || backButton is Checkable) {
                ViewClickKt.setLastClickTime(backButton, currentTimeMillis)
                finish()
            }
        }
        // Without a key_date extra, today's date in the yyyy年MM月dd日 format is used.
        currentDate = intent.getStringExtra("key_date") ?: DateParser2.getCurrentDate("yyyy年MM月dd日")
        bindClickListeners()
        refreshTabs()
    }

    /**
     * The fragments are rebuilt in list order, so each one's position is decided by which switches
     * are on. For example, with only the personal calendar enabled, it sits at index 1.
     */
    private fun refreshTabs() {
        tabTitles = arrayListOf("万年历")
        fragments.clear()
        fragments.add(PerpetualCalendarInfoFragment.newInstance(currentDate))
        if (FuncSwitchUtils.isShowHourDetail()) {
            tabTitles.add("时辰详解")
            fragments.add(HourDetailFragment.newInstance(currentDate))
        }
        if (FuncSwitchUtils.isShowPersonCalender()) {
            tabTitles.add("个人历")
            fragments.add(PersonalCalendarFragment.newInstance(currentDate))
        }
        val luckyTimeEnabled = FuncSwitchUtils.isShowLuckyDay()
        tvSelectLuckyTime!!.visibility = if (luckyTimeEnabled) View.VISIBLE else View.GONE
        pagerAdapter = TabPagerAdapter(this.supportFragmentManager, fragments, tabTitles)
        viewPager!!.adapter = pagerAdapter
        tabLayout!!.setViewPager(viewPager)
        // Every rebuild returns to the first tab, so selectedTab is reset to match.
        tabLayout!!.currentTab = 0
        selectedTab = 0
        updateLuckyTimeButton(luckyTimeEnabled)
        // setOnTabSelectListener replaces any earlier listener, so it needs no removal. Tab taps
        // and page swipes both update selectedTab.
        tabLayout!!.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                selectedTab = position
                updateLuckyTimeButton(luckyTimeEnabled)
            }

            override fun onTabReselect(position: Int) {}
        })
        // Without this removal, each refresh would stack one more page listener on the same
        // ViewPager.
        pageChangeListener?.let { viewPager!!.removeOnPageChangeListener(it) }
        pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                selectedTab = position
                updateLuckyTimeButton(luckyTimeEnabled)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
        }
        viewPager!!.addOnPageChangeListener(pageChangeListener!!)
    }

    /**
     * Example: on tab 0 with lucky day disabled, the button is hidden. On tab 1 it reads 选吉时
     * whatever the flag is. On tab 2 it is always hidden.
     */
    private fun updateLuckyTimeButton(luckyTimeEnabled: Boolean) {
        if (selectedTab == 0 && luckyTimeEnabled) {
            tvSelectLuckyTime!!.visibility = View.VISIBLE
            tvSelectLuckyTime!!.text = "选吉日"
        } else if (selectedTab == 1) {
            tvSelectLuckyTime!!.visibility = View.VISIBLE
            tvSelectLuckyTime!!.text = "选吉时"
        } else {
            tvSelectLuckyTime!!.visibility = View.GONE
        }
    }

    private fun bindClickListeners() {
        val selectLuckyTimeView = tvSelectLuckyTime
        selectLuckyTimeView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickKt.getLastClickTime(selectLuckyTimeView) > 400L || selectLuckyTimeView is Checkable) {
                ViewClickKt.setLastClickTime(selectLuckyTimeView, currentTimeMillis)
                // Any tab other than 0 maps to the lucky-time feature. The button is only visible
                // on tabs 0 and 1.
                pendingFunc = if (selectedTab == 0) "funcCheckLuckyDay" else "funcCheckLuckyTime"
                showAdForKey(pendingFunc)
            }
        }
        val errorFeedbackView = tvErrorFeedback
        errorFeedbackView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickKt.getLastClickTime(errorFeedbackView) > 400L || errorFeedbackView is Checkable) {
                ViewClickKt.setLastClickTime(errorFeedbackView, currentTimeMillis)
                FeedbackCenterActivity.start(mContext)
            }
        }
    }

    /**
     * Runs on the main thread, because refreshTabs touches views and fragments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEvent(event: EventBusBean) {
        // Only the switch-success tag rebuilds the tabs. Every other event is ignored.
        if (event.tag == EventTagConfig.TAG_SWITCH_SUCCESS) {
            refreshTabs()
        }
    }
}
