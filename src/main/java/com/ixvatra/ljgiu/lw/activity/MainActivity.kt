/*
 * Hosts the main screen: a non-swipeable pager of fragments with a bottom tab strip, built only
 * after a feature-switch callback fires. init starts the user refresh, the ad load and the version
 * check, then runWhenSwitchReady waits for the switch values. On the pager's message queue it
 * calls setupTabs and then initPager, at most once, guarded by initialized. Both methods consult
 * FuncSwitchUtils.isShowBook, so the tab count and page count stay equal at three or four.
 */
package com.ixvatra.ljgiu.lw.activity

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.ixvatra.ljgiu.lw.adapter.TabPagerAdapter
import com.ixvatra.ljgiu.lw.base.BaseFragment
import app.login.auth.UserManager
import com.app.main.ui.login.state.LoginStateManager
import com.ixvatra.ljgiu.lw.fragment.RecordDetailFragment
import com.app.main.ui.page.StudyFragment
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.qmuiteam.qmui.widget.tab.QMUITab
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.ixvatra.ljgiu.lw.App
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.ad.AdActivity
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import com.ixvatra.ljgiu.lw.entity.event.EventTagConfig
import com.ixvatra.ljgiu.lw.fragment.ComposingStickFragment
import com.ixvatra.ljgiu.lw.util.CheckVersionUtils
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils
import org.greenrobot.eventbus.EventBus

class MainActivity : AdActivity() {
    override fun getLayoutId(): Int {
        return com.lfueneo.ghen.R.layout.activity_main
    }

    /**
     * Set true inside the posted block so a repeated switch callback does not add the tabs and the
     * adapter a second time.
     */
    private var initialized = false

    fun setupTabs() {
        val pager = getViewById(R.id.pager) as QMUIViewPager
        pager.setSwipeable(false)
        // One pixel size, 10sp converted for this display, is used for both normal and selected
        // text.
        val d = QMUIDisplayHelper.sp2px(this, 10)
        val tabs = getViewById(R.id.tabs) as QMUITabSegment
        // The same builder is reused for every tab: the styling set below carries over, while
        // createTabItem overwrites only the icons and text of each tab.
        val builder = tabs.tabBuilder()
        builder.setSelectedIconScale(1.0f)
        builder.setTextSize(d, d)
        builder.setColor(
            Color.parseColor("#CCCCCC"),
            ContextCompat.getColor(context, com.lfueneo.ghen.R.color.colorPrimary)
        )
        builder.setDynamicChangeIconColor(false)
        builder.setAllowIconDrawOutside(false)
        // Tab order must match the fragment order in initPager, since the segment is bound to the
        // pager by index.
        tabs.addTab(
            createTabItem(
                builder,
                com.lfueneo.ghen.R.mipmap.tab0_nor,
                com.lfueneo.ghen.R.mipmap.tab0_sel,
                "排盘"
            )
        )
        tabs.addTab(
            createTabItem(
                builder,
                com.lfueneo.ghen.R.mipmap.tab2_nor,
                com.lfueneo.ghen.R.mipmap.tab2_sel,
                "记录"
            )
        )
        // This check must agree with the one in initPager; when it is true there are four tabs and
        // the last is at index 3, otherwise three with the last at index 2.
        if (FuncSwitchUtils.isShowBook()) {
            tabs.addTab(
                createTabItem(
                    builder,
                    com.lfueneo.ghen.R.mipmap.tab4_nor,
                    com.lfueneo.ghen.R.mipmap.tab4_sel,
                    "学堂"
                )
            )
        }
        tabs.addTab(
            createTabItem(
                builder,
                com.lfueneo.ghen.R.mipmap.tab3_nor,
                com.lfueneo.ghen.R.mipmap.tab3_sel,
                "我的"
            )
        )
        tabs.notifyDataChanged()
    }

    fun initPager() {
        val list = ArrayList<BaseFragment>()
        list.add(ComposingStickFragment())
        list.add(RecordDetailFragment())
        if (FuncSwitchUtils.isShowBook()) {
            list.add(StudyFragment())
        }
        list.add(LoginStateManager())
        val mainPager = getViewById(R.id.pager) as QMUIViewPager
        mainPager.adapter = TabPagerAdapter(supportFragmentManager, list)
        // The limit is at least pages minus one, so every page stays alive; with four pages it is
        // 4 and no fragment is torn down when switching tabs.
        mainPager.offscreenPageLimit = list.size
        val tabSegment = getViewById(R.id.tabs) as QMUITabSegment
        // Passing false keeps the tabs built in setupTabs instead of taking titles from the
        // adapter, so setupTabs must run before this.
        tabSegment.setupWithViewPager(
            mainPager,
            false
        )
        mainPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Chooses by the fragment's type rather than by position, so it stays correct
                // whether or not the StudyFragment page is present.
                when (list[position]) {
                    is LoginStateManager -> {
                        QMUIStatusBarHelper.setStatusBarDarkMode(currentActivity)
                    }
                    else -> {
                        QMUIStatusBarHelper.setStatusBarLightMode(currentActivity)
                    }
                }
                EventBus.getDefault()
                    .post(EventBusBean(EventTagConfig.TAG_CANCEL_SEARCH_STATUS))
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    fun createTabItem(
        builder: QMUITabBuilder,
        normalIcon: Int,
        selectedIcon: Int,
        title: String
    ): QMUITab {
        builder.setNormalDrawable(
            ContextCompat.getDrawable(this, normalIcon)
        )
        builder.setSelectedDrawable(
            ContextCompat.getDrawable(this, selectedIcon)
        )
        builder.setText(title)
        return builder.build(this)
    }

    override fun init() {
        overridePendingTransition(com.lfueneo.ghen.R.anim.fade_in, com.lfueneo.ghen.R.anim.fade_out)
        UserManager.instance.refresh()
        loadAd()
        runWhenSwitchReady()
        CheckVersionUtils.checkAppVersion()
    }

    private fun runWhenSwitchReady() {
        FuncSwitchUtils.getSwitchValue {
            (getViewById(R.id.pager) as QMUIViewPager).post {
                // The loading indicator is dismissed on every callback, even when the guard below
                // skips the setup.
                dismissLoading()
                if (initialized) return@post
                initialized = true
                setupTabs()
                initPager()
            }
        }
    }

    companion object {
        private var typeface: Typeface? = null

        // Loads the shared bold typeface once, guarded by double-checked locking
        fun getTypeface(): Typeface {
            if (typeface == null) {
                synchronized(this) {
                    if (typeface == null) {
                        typeface = Typeface.createFromAsset(App.instance.assets, "fonts/PingFang_Bold.ttf")
                    }
                }
            }
            // The non-null assertion holds because the block above assigns typeface whenever it
            // was null.
            return typeface!!
        }
    }

    override fun onDestroy() {
        // Clears the shared typeface so that the next getTypeface call loads it again from assets.
        if (typeface != null) {
            typeface = null
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Only when the user is logged in and the banner container holds children are those
        // children removed; both lookups go through the view cache.
        if (UserManager.instance.isLogin() && (getViewById(R.id.bannerView) as FrameLayout).childCount > 0)
            (getViewById(R.id.bannerView) as FrameLayout).removeAllViews()
    }

    // Views are looked up once and then served from this cache
    private val viewCache = mutableMapOf<Int, View?>()
    /**
     * getOrPut treats a stored null as absent, so an id with no matching view is looked up again
     * on each call.
     */
    fun getViewById(id: Int) = viewCache.getOrPut(id) {
        findViewById<View>(id)
    }
}
