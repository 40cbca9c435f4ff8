/*
 * Shows three fragments in a ViewPager driven by a tab strip, with a debounced back button in the
 * top bar. init runs first and builds the pager, so the fragments and their adapter exist only
 * after it returns. The titles are matched to the fragments by their position in each list. The
 * companion start opens the activity only for a logged-in user and otherwise routes to the login
 * screen.
 */
package com.ixvatra.ljgiu.lw.activity

import app.util.DateParser2
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.ixvatra.ljgiu.lw.adapter.TabPagerAdapter
import com.ixvatra.ljgiu.lw.base.BaseFragment
import app.login.auth.UserManager

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.Checkable

import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.ad.AdActivity
import com.ixvatra.ljgiu.lw.fragment.SiZhuGanZhiFragment
import com.ixvatra.ljgiu.lw.fragment.SiZhuGongWeiFragment
import com.ixvatra.ljgiu.lw.fragment.SiZhuLiuTongFragment
import com.ixvatra.ljgiu.lw.loginAndVip.ui.LoginIndexActivity

import kotlinx.android.synthetic.main.activity_intelligent_si_zhu_tab.*

import org.jetbrains.anko.internals.AnkoInternals

/**
 * 智能四柱排盘Activity - 使用Tab切换显示宫位、流通、干支三个模块
 */
@SuppressLint("SetTextI18n")
class IntelligentSiZhuTabActivity : AdActivity(){

    lateinit var pagerAdapter: TabPagerAdapter
    val fragments = ArrayList<BaseFragment>()
    /**
     * Titles pair with fragments by index, so this order must match the add order in
     * setupViewPager.
     */
    val titles = arrayListOf("宫位", "流通", "干支")

    override fun getLayoutId(): Int {
        return R.layout.activity_intelligent_si_zhu_tab
    }

    override fun onSkipAd() {
        // Posting to topBar defers the launch until the view's message queue runs it rather than
        // starting it inside the callback.
        topBar.post {
            this@IntelligentSiZhuTabActivity.checkLuckyTime(this)
        }
    }

    private fun checkLuckyTime(activity: IntelligentSiZhuTabActivity) {
        CheckLuckyTimeActivity.startIfLoggedIn(activity.context,"funcCheckLuckyTime")
    }

    override fun init() {
        val backButton = topBar.addLeftBackImageButton()
        backButton.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // 忽略400毫秒内的重复点击
                val currentTimeMillis = System.currentTimeMillis()
                // A click passes only if more than 400 ms have passed since the last recorded
                // click; for example, clicks at 1000 and 1300 ms finish once. A Checkable button
                // always passes.
                if (currentTimeMillis - ViewClickKt.getLastClickTime(backButton) > 400L || backButton is Checkable) {
                    ViewClickKt.setLastClickTime(backButton, currentTimeMillis)
                    finish()
                }
            }

        })
        // Falls back to today's date formatted with the given pattern when the extra is absent.
        val autoTestName = intent.getStringExtra("key_date") ?: DateParser2.getCurrentDate("yyyy年MM月dd日")
        
        // 初始化数据
        initData()
        
        // 设置ViewPager
        setupViewPager()
    }

    fun initData() {
    }

    /**
     * Appends without clearing, so a second call would leave six fragments against three titles.
     */
    fun setupViewPager() {
        // 添加Fragment
        fragments.add(SiZhuGongWeiFragment.newInstance())
        fragments.add(SiZhuLiuTongFragment.newInstance())
        fragments.add(SiZhuGanZhiFragment.newInstance())
        
        // 设置适配器
        pagerAdapter = TabPagerAdapter(supportFragmentManager, fragments, titles)
        viewPager.adapter = pagerAdapter
        
        // 绑定Tab和ViewPager
        tabLayout.setViewPager(viewPager)

        // 设置当前页
        tabLayout.currentTab = 0

    }

    companion object {
        fun start(context: Context) {
            // Logged-in users open this activity with no extras; everyone else goes to
            // LoginIndexActivity instead.
            if (UserManager.getInstance().isLogin)
                AnkoInternals.internalStartActivity(context, IntelligentSiZhuTabActivity::class.java, emptyArray())
            else{
                LoginIndexActivity.start(context,false)
            }

        }
    }
}
