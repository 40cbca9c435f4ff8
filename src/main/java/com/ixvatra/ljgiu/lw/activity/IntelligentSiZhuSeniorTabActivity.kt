/*
 * Hosts three tabbed pages, and two of them are built from a JSON string passed in the launch
 * intent. start() opens the screen only for a logged-in user and sends everyone else to the login
 * screen. init() sets up a debounced back button, then runs initOther() and initViewPager() in
 * that order. initViewPager() fills fragments, pairs it by position with tabTitles in a
 * TabPagerAdapter, and binds the tab strip to the pager.
 */
package com.ixvatra.ljgiu.lw.activity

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
import com.ixvatra.ljgiu.lw.fragment.SiZhuGanZhiSeniorFragment
import com.ixvatra.ljgiu.lw.fragment.SiZhuGongWeiFragment
import com.ixvatra.ljgiu.lw.fragment.SiZhuLiuTongSeniorFragment
import com.ixvatra.ljgiu.lw.loginAndVip.ui.LoginIndexActivity

import kotlinx.android.synthetic.main.activity_intelligent_si_zhu_tab.*
import org.jetbrains.anko.startActivity

@SuppressLint("SetTextI18n")
class IntelligentSiZhuSeniorTabActivity : AdActivity() {
    private lateinit var pagerAdapter: TabPagerAdapter
    /**
     * The fragments are filled in initViewPager(). Each index must line up with the title at the
     * same index in tabTitles.
     */
    private val fragments = arrayListOf<BaseFragment>()
    private val tabTitles = arrayListOf("宫位", "流通", "干支")

    /**
     * 初始化ViewPager
     */
    fun initViewPager() {
        // If the extra is missing, an empty string is passed to both JSON-driven fragments.
        val jsonList = intent.getStringExtra("json_list") ?: ""
        // The order of these adds must match tabTitles. The first page takes no JSON.
        fragments.add(SiZhuGongWeiFragment.newInstance())
        fragments.add(SiZhuLiuTongSeniorFragment.newInstance(jsonList))
        fragments.add(SiZhuGanZhiSeniorFragment.newInstance(jsonList))

        // 设置ViewPager适配器
        pagerAdapter = TabPagerAdapter(supportFragmentManager, fragments, tabTitles)
        viewPager.adapter = pagerAdapter
        // 设置TabLayout
        tabLayout.setViewPager(viewPager)
        tabLayout.currentTab = 0
    }


    override fun init() {
        val backButton: View = topBar.addLeftBackImageButton()
        // 400毫秒内的重复点击忽略
        backButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Same 400 ms debounce as the other screens: a tap 300 ms after the last accepted one
            // is dropped, and a tap 500 ms after it closes the activity. A Checkable view always
            // passes.
            if (currentTimeMillis - ViewClickKt.getLastClickTime(backButton) > 400L || backButton is Checkable) {
                ViewClickKt.setLastClickTime(backButton, currentTimeMillis)
                finish()
            }
        }
        initOther()
        initViewPager()
    }

    fun initOther() {
    }

    companion object {
        fun start(
            context: Context,
            jsonStr: String
        ) {
            // When the user is not logged in, jsonStr is dropped and this screen is not opened.
            if (UserManager.getInstance().isLogin()) {
                context.startActivity<IntelligentSiZhuSeniorTabActivity>("json_list" to jsonStr)
            } else {
                LoginIndexActivity.start(context, false)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_intelligent_si_zhu_tab
    }
}
