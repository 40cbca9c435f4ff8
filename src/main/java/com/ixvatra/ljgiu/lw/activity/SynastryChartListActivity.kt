/*
 * Shows the signed-in user's synastry records as a paged list, with pull-to-refresh, row deletion,
 * and a reload when a new chart is created. After setting up the top bar and list, init shows a
 * loader and fetches page 1. Load-more and swipe-refresh both go through loadChartList, and each
 * refuses to start while the other is running, because both read and change currentPage. A
 * successful response replaces the list on page 1 and appends on later pages. A failed or empty
 * response goes to onLoadFailed.
 */
package com.ixvatra.ljgiu.lw.activity

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import app.chart.ui.main.adapter.SynastryChartListAdapter
import tai.mengzhu.circle.util.ext.lastClickTime
import app.login.auth.UserManager
import com.lfueneo.ghen.R
import com.rxjava.rxlife.RxLife
import com.ixvatra.ljgiu.lw.ad.AdActivity
import com.ixvatra.ljgiu.lw.dialog.SynastryChartFuncDialog
import com.ixvatra.ljgiu.lw.entity.CommonResultResp
import com.ixvatra.ljgiu.lw.entity.SynastryChartListResp
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import com.ixvatra.ljgiu.lw.entity.event.EventTagConfig
import com.ixvatra.ljgiu.lw.loginAndVip.ui.LoginIndexActivity
import kotlinx.android.synthetic.main.activity_synastry_chart_list.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp

@SuppressLint("SetTextI18n")
class SynastryChartListActivity : AdActivity() {
    /**
     * Page size, sent to the server as the "limit" field.
     */
    private val limit = 15
    /**
     * Next page to request, starting at 1. It is sent under the "pageSize" field and only advances
     * after a page that is not the last.
     */
    private var currentPage = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_synastry_chart_list
    }

    private lateinit var mAdapterChart: SynastryChartListAdapter

    private fun initRecyclerView() {
        mAdapterChart = SynastryChartListAdapter()
        mAdapterChart.setEmptyView(createEmptyView())

        rvSynastryChart.layoutManager = LinearLayoutManager(mContext)
        rvSynastryChart.adapter = mAdapterChart

        mAdapterChart.loadMoreModule.isEnableLoadMore = true
        mAdapterChart.loadMoreModule.setOnLoadMoreListener {
            // Skipping load-more during a refresh stops two requests from racing over currentPage.
            if (swipeRefreshLayout.isRefreshing) return@setOnLoadMoreListener
            loadChartList()
        }

        mAdapterChart.setOnItemClickListener { _, _, position ->
            val item = mAdapterChart.getItem(position)
            SynastryChartDetailActivity.start(mContext, item.id.toLong())
        }
        // The more icon must be registered here, or the child click listener below never receives
        // its taps.
        mAdapterChart.addChildClickViewIds(R.id.ivMore)
        mAdapterChart.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.ivMore ->{
                    val item = mAdapterChart.getItem(position)
                    val dialog = SynastryChartFuncDialog(mContext, item.id.toLong())
                    dialog.setOnFuncListener(object : SynastryChartFuncDialog.OnFuncListener{
                        override fun onDelete(id: Long) {
                            // Uses the position captured when the menu opened, so the row removed
                            // is the one whose id was passed to the dialog.
                            deleteChart(id, position)
                        }
                    })
                    dialog.show()
                }
            }
        }
    }

    /**
     * 删除合盘记录
     */
    private fun deleteChart(id: Long, pos: Int) {
        showLoading("正在删除")
        RxHttp.postForm("api/baZi/delUserHePan")
            .add("appid", "YOUR_APP_ID")
            .add("userId", UserManager.getInstance().userId)
            .add("hePanId", id)
            .asClass(CommonResultResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({
                dismissLoading()
                if (it.code == 200) {
                    // Deletes the row locally without reloading, so paging state and currentPage
                    // stay as they were.
                    mAdapterChart.removeAt(pos)
                    dismissLoading()
                } else {
                    showTip(topBar, "删除失败：" + it.msg)
                }
            }, {
                dismissLoading()
                showTip(topBar, "删除失败：" + it.message)
            })
    }

    private fun createEmptyView(): View {
        val ivEmpty = ImageView(mContext)
        ivEmpty.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        ivEmpty.setImageResource(R.mipmap.icon_empty)
        ivEmpty.scaleType = ImageView.ScaleType.CENTER_INSIDE
        return ivEmpty
    }

    /**
     * Runs on the main thread because it changes the adapter and triggers a network load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEvent(event: EventBusBean) {
        when (event.tag) {
            // Reloads from page 1 so the list is replaced.
            EventTagConfig.TAG_SYNASTRY_CHART_CREATE_SUCCESS -> {
                currentPage = 1
                loadChartList()
            }
        }
    }

    override fun init() {
        topBar.setTitle("合盘记录")
        val leftBackImageButton = topBar.addLeftBackImageButton()
        // Ignore repeated taps within 400 ms
        leftBackImageButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A tap counts only if more than 400 ms have passed since the last accepted one, or if
            // the view is Checkable. Taps at 1000 ms and 1300 ms close the screen once, since 300
            // is not greater than 400.
            if (currentTimeMillis - leftBackImageButton.lastClickTime > 400L || leftBackImageButton is Checkable) {
                leftBackImageButton.lastClickTime = currentTimeMillis
                finish()
            }
        }

        initRecyclerView()

        showLoading("正在加载")
        loadChartList()

        swipeRefreshLayout.setOnRefreshListener {
            // Mirrors the load-more guard, so a refresh never resets currentPage while a next-page
            // request is still pending.
            if (mAdapterChart.loadMoreModule.isLoading) {
                return@setOnRefreshListener
            }
            swipeRefreshLayout.isRefreshing = true
            currentPage = 1
            loadChartList()
        }
    }

    private fun loadChartList() {
        RxHttp.postForm("api/baZi/getUserHePanList")
            .add("appid", "YOUR_APP_ID")
            .add("userId", UserManager.getInstance().userId)
            .add("pageSize", currentPage)
            .add("limit", limit)
            .asClass(SynastryChartListResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({
                dismissLoading()
                swipeRefreshLayout.isRefreshing = false
                // A 200 response with an empty data list is treated as a failure. On page 1 it
                // leaves the empty view showing.
                if (it.code == 200 && it.data.isNotEmpty()) {
                    // Page 1 replaces the rows, so a refresh or a create event drops stale entries
                    // instead of duplicating them.
                    if (currentPage == 1) {
                        mAdapterChart.setList(it.data)
                    } else {
                        mAdapterChart.addData(it.data)
                    }
                    // With pageCount 3, page 3 ends paging and page 2 advances currentPage to 3.
                    // If pageCount is 0 or below the current page, paging also ends.
                    if (it.pageCount <= currentPage) {
                        mAdapterChart.loadMoreModule.loadMoreEnd()
                    } else {
                        currentPage++
                        mAdapterChart.loadMoreModule.loadMoreComplete()
                    }
                    dismissLoading()

                } else {
                    onLoadFailed()
                }
            }, { onLoadFailed() })
    }

    /**
     * Shared by both the non-200 or empty branch and the error callback of loadChartList.
     */
    private fun onLoadFailed() {
        swipeRefreshLayout.isRefreshing = false
        dismissLoading()
        // Keeps currentPage on the page that failed, but never below 1. When it is 1 the list is cleared
        // so the empty view shows. Otherwise load-more is reset so another attempt can fire.
        if (currentPage < 1) currentPage = 1
        if (currentPage == 1) mAdapterChart.setList(null)
        else mAdapterChart.loadMoreModule.loadMoreComplete()
    }

    companion object {
        fun start(context: Context) {
            // Users who are not logged in go to the login screen instead, so the list only opens
            // when a userId is available for the requests.
            if (UserManager.getInstance().isLogin) {
                context.startActivity<SynastryChartListActivity>()
            } else LoginIndexActivity.start(context, false)
        }
    }
}
