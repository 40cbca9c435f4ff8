/*
 * Shows eight library pages, one BaZiLibraryFragment per title, in a view pager linked to a tab
 * strip. Tab taps and page swipes both go through selectTab, which lets the user leave the first
 * page only when the function switch is on and the user is logged in. init sets up the title bar
 * and back button, then builds the tabs.
 */
package com.ixvatra.ljgiu.lw.activity

import com.flyco.tablayout.listener.OnTabSelectListener
import app.ui.bazilib.BaZiLibraryFragment
import com.ixvatra.ljgiu.lw.adapter.TabPagerAdapter
import com.ixvatra.ljgiu.lw.base.BaseFragment
import app.login.auth.UserManager
import tai.mengzhu.circle.util.ext.ViewClickKt

import android.widget.Checkable

import androidx.viewpager.widget.ViewPager

import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.ad.AdActivity
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils

import kotlinx.android.synthetic.main.activity_ba_zi_library_tab.*

class BaZiLibraryTabActivity : AdActivity() {

    private var tabAdapter: TabPagerAdapter? = null
    private val fragments = arrayListOf<BaseFragment>()
    // The order of this list sets the page order, and index 0 is the page every blocked selection
    // falls back to.
    private val titles = arrayListOf("汉朝", "唐朝", "宋朝", "元朝", "明朝", "清朝", "现代", "国外")

    // For example, a logged-out user who swipes to page 3 has both the tab strip and the pager set
    // back to 0.
    private fun selectTab(position: Int) {
        if (FuncSwitchUtils.isFuncSwitchOn()) {
            if (UserManager.getInstance().isLogin) {
                tabLayout.currentTab = position
                viewPager.currentItem = position
            } else {
                tabLayout.currentTab = 0
                viewPager.currentItem = 0
            }
        } else {
            tabLayout.currentTab = 0
            viewPager.currentItem = 0
        }
    }

    private fun setUpTabs() {
        for (title in titles) {
            // Fragments are appended rather than replaced, so setUpTabs must run only once.
            fragments.add(BaZiLibraryFragment.newInstance(title))
        }
        tabAdapter = TabPagerAdapter(supportFragmentManager, fragments, titles)
        viewPager.adapter = tabAdapter
        // The tab strip reads its pages from the pager, so the adapter must be set first.
        tabLayout.setViewPager(viewPager)
        tabLayout.currentTab = 0
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                selectTab(position)
            }

            override fun onTabReselect(position: Int) {
            }
        })
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                selectTab(position)
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.activity_ba_zi_library_tab

    override fun init() {
        // 标题栏
        topBar.setTitle("名人八字库")
        val backBtn = topBar.addLeftBackImageButton()
        backBtn.setOnClickListener {
            // Ignore repeated clicks within 400 ms
            val currentTimeMillis = System.currentTimeMillis()
            // Checkable buttons skip the 400 ms window; a click at 1000 ms followed by one at 1300
            // ms is 300 ms apart, so the second is ignored.
            if (currentTimeMillis - ViewClickKt.getLastClickTime(backBtn) > 400L || backBtn is Checkable) {
                ViewClickKt.setLastClickTime(backBtn, currentTimeMillis)
                finish()
            }
        }
        setUpTabs()
    }
}
