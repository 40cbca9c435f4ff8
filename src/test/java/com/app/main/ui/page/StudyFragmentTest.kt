/*
 * Checks the study tab and the famous-chart library it opens. Once the function switches have
 * loaded and a user is signed in, the tab lists its two entries, and the first entry opens the
 * library tabs. The 清朝 page lists its charts, and two pull-to-refresh rounds each end with the
 * same two names.
 */
package com.app.main.ui.page

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import app.ui.bazilib.BaZiLibraryFragment
import appserver.TestServer
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.flyco.tablayout.SlidingTabLayout
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.activity.BaZiLibraryTabActivity
import com.ixvatra.ljgiu.lw.activity.TabTesting
import com.ixvatra.ljgiu.lw.activity.TabTesting.signIn
import com.ixvatra.ljgiu.lw.activity.TabTesting.waitFor
import com.ixvatra.ljgiu.lw.adapter.MineAdapter
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StudyFragmentTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = TestServer.start()
    }

    @Test
    fun theStudyTabListsTheBooksAndTheFamousChartsByDynasty() {
        var switches = false
        // switches turns true only when getSwitchValue calls back, so the wait below can require
        // the switches as well as the rows.
        FuncSwitchUtils.getSwitchValue { switches = true }
        signIn("13900000031") // dynasties past the first need the library switch and a login
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, StudyFragment()).commitNow()
        val rows = host.findViewById<RecyclerView>(R.id.rv_study)
        val adapter = rows.adapter as MineAdapter
        // Both the switch answer and the list arrive asynchronously, so waitFor polls until both
        // are in.
        waitFor { switches && adapter.data.size == 2 }
        assertEquals(listOf("名人八字库", "八字入门笔记"), adapter.data.map { it.title })

        rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
        Thread.sleep(410) // past the shared click guard (wall clock) of earlier taps
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val library = Robolectric.buildActivity(BaZiLibraryTabActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val pager = library.findViewById<ViewPager>(R.id.viewPager)
        pager.currentItem = 5 // 清朝
        assertEquals(5, pager.currentItem)
        val tabs = library.findViewById<SlidingTabLayout>(R.id.tabLayout)
        TabTesting.assertTitlesRead((0 until tabs.tabCount).map { tabs.getTitleView(it) }, tabs.currentTab)
        val qing = pager.adapter!!.instantiateItem(pager, 5) as BaZiLibraryFragment
        waitFor { qing.isResumed && qing.adapter.data.isNotEmpty() }
        assertEquals(listOf("康熙", "示例人物"), qing.adapter.data.map { it.name })

        // A pull to refresh starts again from page 1, also after a later page has loaded
        qing.limit = 1
        val swipe = qing.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // onRefresh is reached by reflection, with access checks turned off, in place of a swipe
        // gesture.
        val refresh = BaZiLibraryFragment::class.java.getDeclaredMethod("onRefresh").apply { isAccessible = true }
        repeat(2) { // each refresh loads page 1, then load-more page 2, once
            refresh.invoke(qing)
            waitFor { !swipe.isRefreshing && qing.adapter.loadMoreModule.loadMoreStatus == LoadMoreStatus.End }
            // Seeing the same two names after the second round shows that this refresh also
            // started from page 1, not from the page reached before.
            assertEquals(listOf("康熙", "示例人物"), qing.adapter.data.map { it.name })
        }
    }
}
