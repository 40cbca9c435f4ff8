/*
 * Shows the logged-in user's feedback records in a paged list, fetched one page at a time from a
 * form POST endpoint. Pull-to-refresh sets the page counter back to 1 and reloads. The adapter's
 * load-more callback requests whatever page is current. Each path checks the other's in-progress
 * flag before starting. Every response ends in onLoadSuccess or onLoadFailed, which stop the
 * spinners and then replace the list, append to it, or end paging.
 */
package com.ixvatra.ljgiu.lw.activity

import adapter.FeedbackHistoryAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import rxhttp.wrapper.param.RxHttp
import app.login.auth.UserManager
import tai.mengzhu.circle.util.ext.ViewClickKt
import app.util.GameTipsHelper
import com.rxjava.rxlife.RxLife
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.ad.AdActivity
import com.ixvatra.ljgiu.lw.entity.FeedbackHistoryResp
import com.ixvatra.ljgiu.lw.loginAndVip.ui.LoginIndexActivity
import org.jetbrains.anko.internals.AnkoInternals
import kotlinx.android.synthetic.main.activity_feedback_history.*

@SuppressLint("SetTextI18n")
class FeedbackHistoryActivity : AdActivity() {

    companion object Launcher {
        /**
         * Opens the history only for a logged-in user; anyone else is sent to the login screen
         * instead.
         */
        fun start(context: Context) {
            if (UserManager.getCurrentUser().isLogin) {
                AnkoInternals.internalStartActivity(context, FeedbackHistoryActivity::class.java, arrayOf())
            } else {
                LoginIndexActivity.start(context, false);
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_feedback_history
    }

    // The next page to request, starting at 1. It only advances after a successful response that
    // still has pages left; limit is the row count per request.
    private var page = 1
    private var limit = 15
    private lateinit var mAdapterHistory: FeedbackHistoryAdapter
    override fun init() {
        topBar.setTitle("反馈记录")
        topBar.addLeftBackImageButton().setOnClickListener {
            // Ignore repeated taps within 400 ms
            val currentTimeMillis = System.currentTimeMillis()
            val lastClickTime = ViewClickKt.getLastClickTime(it)
            val diff = currentTimeMillis - lastClickTime
            // The timestamp is updated only when a tap is accepted, so ignored taps do not extend
            // the window; Checkable views skip the interval check.
            if (diff > 400 || it is Checkable) {
                ViewClickKt.setLastClickTime(it, currentTimeMillis)
                finish()
            }
        }
        initAdapter()
        // The first load uses a blocking indicator rather than the swipe spinner; both response
        // handlers dismiss it.
        showLoading("正在加载")
        loadPage()
        swipeRefreshLayout.setOnRefreshListener {
            onRefresh()
        }
    }

    private fun onRefresh() {
        // Refresh is skipped while load-more is running. Resetting page to 1 mid-request would
        // make the pending response look like page 1, so it would replace the list.
        if (mAdapterHistory.loadMoreModule.isLoading) {
            return
        }
        swipeRefreshLayout.isRefreshing = true
        page = 1
        loadPage()
    }

    private fun createEmptyView(): View {
        return ImageView(mContext).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setImageResource(R.mipmap.icon_empty)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
    }

    private fun initAdapter() {
        mAdapterHistory = FeedbackHistoryAdapter()
        // The adapter shows this view whenever the list has no items, for example after
        // setList(null).
        mAdapterHistory.setEmptyView(createEmptyView())
        rvFeedbackHistory.layoutManager = LinearLayoutManager(mContext)
        rvFeedbackHistory.adapter = mAdapterHistory
        mAdapterHistory.loadMoreModule.isEnableLoadMore = true
        mAdapterHistory.loadMoreModule.setOnLoadMoreListener {
            onLoadMore()
        }

        // The child view id must be registered, or the listener below never receives its taps.
        mAdapterHistory.addChildClickViewIds(R.id.tvContactIM)
        mAdapterHistory.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tvContactIM) {
                GameTipsHelper.openContactIm(mContext)
            }
        }
    }

    private fun onLoadMore() {
        // This is the mirror of the guard in onRefresh, so the two loads never overlap.
        if (swipeRefreshLayout.isRefreshing) {
            return
        }
        loadPage()
    }

    private fun loadPage() {
        val request = RxHttp.postForm("api/baZi/getUserContactOnPage")
        request.add("appid", "YOUR_APP_ID")
        request.add("userId", UserManager.getCurrentUser().userId)
        request.add("page", page)
        request.add("limit", limit)
        // RxLife.toMain delivers the result on the main thread and ties the subscription to this
        // activity's lifecycle.
        request.asClass(FeedbackHistoryResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ response ->
                onLoadSuccess(response)
            }, { error ->
                onLoadError(
                    error
                )
            })
    }

    private fun onLoadError(e: Throwable) {
        onLoadFailed()
    }

    private fun onLoadSuccess(resp: FeedbackHistoryResp) {
        dismissLoading()

        swipeRefreshLayout.isRefreshing = false
        if (resp.code == 200) {
            // A 200 response with no rows is handled like a failure.
            if (resp.data.isEmpty()) {
                onLoadFailed()
                return
            }
            if (page == 1) {
                mAdapterHistory.setList(resp.data)
            } else {
                mAdapterHistory.addData(resp.data)
            }

            // For example, with pageCount 3 and page 2, page becomes 3 and load-more stays on; the
            // page-3 response then meets 3 <= 3 and ends paging.
            if (resp.pageCount <= page) {
                mAdapterHistory.loadMoreModule.loadMoreEnd()
            } else {
                page += 1
                mAdapterHistory.loadMoreModule.loadMoreComplete()
            }
            dismissLoading()
        } else {
            onLoadFailed()
        }
    }

    // Keeps the page that failed for the next attempt; on the first page the list is cleared
    private fun onLoadFailed() {
        swipeRefreshLayout.isRefreshing = false
        dismissLoading()
        if (page < 1) {
            page = 1
        }
        if (page == 1) {
            // This clears all rows, so the empty view appears.
            mAdapterHistory.setList(null)
        } else {
            // Existing rows and page are left unchanged, so the next load-more asks for the same
            // page again.
            mAdapterHistory.loadMoreModule.loadMoreComplete()
        }
    }
}
