/*
 * Shows the signed-in user's saved chart analysis reports in a paged list, loaded by form POST.
 * Each row can be opened, renamed or deleted. init builds the adapter through initRecyclerView
 * before the first loadReportList call, because every later step reads reportAdapter. page is
 * shared state: pull-to-refresh resets it to 1, a successful page that is not the last advances
 * it, and load-more requests whatever value it holds. Refresh and load-more each back off while
 * the other is running. Delete and rename change the tapped row in place only after the server
 * answers with code 200.
 */
package com.ixvatra.ljgiu.lw.activity

import com.rxjava.rxlife.RxLife
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.common.base.core.adapter.ReportListAdapter
import tai.mengzhu.circle.util.ext.ViewClickKt
import app.login.auth.UserManager
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.ad.AdActivity
import com.ixvatra.ljgiu.lw.dialog.ReportFuncDialog
import com.ixvatra.ljgiu.lw.entity.CommonResultResp
import com.ixvatra.ljgiu.lw.entity.ComposingStickReportModel
import com.ixvatra.ljgiu.lw.entity.ComposingStickReportResp
import com.ixvatra.ljgiu.lw.loginAndVip.ui.LoginIndexActivity
import kotlinx.android.synthetic.main.activity_cs_report_list.*
import rxhttp.wrapper.param.RxHttp
import org.jetbrains.anko.internals.AnkoInternals

@SuppressLint("SetTextI18n")
class CSReportListActivity : AdActivity() {
    /**
     * Page to request next; it starts at 1, and while it is 1 a successful response replaces the
     * whole list instead of appending to it.
     */
    var page = 1
    /**
     * Items requested per page, sent as the limit field.
     */
    var limit = 15
    /**
     * Assigned in initRecyclerView, which init runs before any load or listener can read it.
     */
    lateinit var reportAdapter: ReportListAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_cs_report_list
    }

    override fun init() {
        topBar.setTitle(getString(R.string.app_name) + "案例解析列表")
        val backButton = topBar.addLeftBackImageButton()
        backButton.setOnClickListener {
            // ignore repeated clicks within 400 ms
            val currentTimeMillis = System.currentTimeMillis()
            // The time check is skipped when the button is Checkable, so such a button finishes on
            // every click.
            if (currentTimeMillis - ViewClickKt.getLastClickTime(backButton) > 400L || backButton is Checkable) {
                ViewClickKt.setLastClickTime(backButton, currentTimeMillis)
                finish()
            }
        }

        initRecyclerView()
        showLoading("正在加载")
        loadReportList()
        swipeRefreshLayout.setOnRefreshListener {
            // Refresh backs off while a load-more request is running, so the two requests don't
            // both change page.
            if (reportAdapter.loadMoreModule.isLoading) {
                return@setOnRefreshListener
            }
            swipeRefreshLayout.setRefreshing(true)
            // Resetting to 1 makes the response replace the list rather than append to it.
            page = 1
            loadReportList()
        }
    }

    /**
     * 加载排盘解析报告列表
     */
    fun loadReportList() {
        val request = RxHttp.postForm("api/baZi/getUserPaiPanReportList")
        request.add("appid", "YOUR_APP_ID")
        // The user id comes from UserManager at call time, so the list belongs to whoever is
        // signed in then.
        request.add("userId", UserManager.instance.userId)
        request.add("pageSize", page)
        request.add("limit", limit)
        request.asClass(ComposingStickReportResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({
                dismissLoading()
                swipeRefreshLayout.setRefreshing(false)
                // A 200 code with an empty data list goes to onLoadFailed like an error, which
                // clears the list on page 1 or ends the load-more spinner on later pages.
                if (it.code == 200 && !it.data.isEmpty()) {
                    if (page == 1) {
                        reportAdapter.setList(it.data)
                    } else {
                        reportAdapter.addData(it.data)
                    }

                    // With pageCount 3, loading page 3 calls loadMoreEnd and stops further loads;
                    // loading page 2 sets page to 3 and keeps load-more enabled.
                    if (it.pageCount <= page) {
                        reportAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        page++
                        reportAdapter.loadMoreModule.loadMoreComplete()
                    }
                    dismissLoading()
                } else {
                    onLoadFailed()
                }
            }, {
                onLoadFailed()
            })
    }

    /**
     * Shared failure path for network errors, non-200 codes and empty pages.
     */
    fun onLoadFailed() {
        swipeRefreshLayout.setRefreshing(false)
        dismissLoading()
        // Keeps page as it is, never below 1. For example, if page 2 of 5 loaded, page is 3; when
        // page 3 fails, page stays 3 for the next attempt.
        if (page < 1) {
            page = 1
        }
        if (page == 1) {
            // Setting the list to null leaves the adapter empty, so the empty image from
            // createEmptyView shows.
            reportAdapter.setList(null)
        } else {
            // Only the spinner is reset, so the rows already loaded stay on screen.
            reportAdapter.loadMoreModule.loadMoreComplete()
        }
    }

    /**
     * 删除排盘解析
     */
    fun deleteReport(reportId: Long, position: Int) {
        showLoading("正在删除")
        val request = RxHttp.postForm("api/baZi/DelUserPaiPanReport")
        request.add("appid", "YOUR_APP_ID")
        request.add("userId", UserManager.instance.userId)
        request.add("reportId", reportId)
        request.asClass(CommonResultResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({
                dismissLoading()
                if (it.code == 200) {
                    // The row is removed locally only after the server confirms; position is the
                    // one captured when the menu was opened.
                    reportAdapter.removeAt(position)
                    dismissLoading()
                } else {
                    showTip(topBar, "删除失败：" + it.msg)
                }
            }, {
                dismissLoading()
                showTip(topBar, "删除失败：" + it.message)
            })
    }

    /**
     * 重命名排盘解析
     */
    fun renameReport(reportId: Long, reportName: String, position: Int) {
        showLoading("正在修改")
        val request = RxHttp.postForm("api/baZi/updateUserPaiPanReportName")
        request.add("appid", "YOUR_APP_ID")
        request.add("userId", UserManager.instance.userId)
        request.add("reportId", reportId)
        request.add("paiPanReportName", reportName)
        request.asClass(CommonResultResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({
                dismissLoading()
                if (it.code == 200) {
                    // The adapter's own model is changed and then rebound at the same position, so
                    // only that row redraws with the new name.
                    val model = reportAdapter.getItem(position)
                    model.paiPanReportName = reportName
                    reportAdapter.setData(position, model)
                    dismissLoading()
                } else {
                    showTip(topBar, "修改失败：" + it.msg)
                }
            }, {
                dismissLoading()
                showTip(topBar, "修改失败：" + it.message)
            })
    }

    /**
     * 打开排盘解析或者显示提示信息
     */
    fun openReportByStatus(model: ComposingStickReportModel) {
        // The tips mean that -1 is a failed generation and 0 is still generating. Only 1 opens the
        // detail screen, and any other status does nothing.
        when (model.reportStatus) {
            -1 -> {
                showTipAlt(topBar, "解析生成失败，消耗的次数已返还至您账户")
            }
            0 -> {
                showTipAlt(topBar, "正在生成解析中，请稍后进行查看")
            }
            1 -> {
                // reportType and id are passed as strings.
                CSReportDetailTabActivity.start(
                    mContext,
                    model.dateFormat,
                    model.sex,
                    reportType = model.reportType.toString(),
                    reportId = model.id.toString()
                )
            }
        }
    }

    fun initRecyclerView() {
        reportAdapter = ReportListAdapter()
        reportAdapter.setEmptyView(createEmptyView())
        rvReport.layoutManager = LinearLayoutManager(mContext)
        rvReport.adapter = reportAdapter
        // Each load-more call reuses page, which the last successful response already advanced.
        reportAdapter.loadMoreModule.isEnableLoadMore = true
        reportAdapter.loadMoreModule.setOnLoadMoreListener {
            // Load-more backs off during a pull-to-refresh, mirroring the check in init.
            if (swipeRefreshLayout.isRefreshing) {
                return@setOnLoadMoreListener
            }
            loadReportList()
        }
        reportAdapter.setOnItemClickListener { _, view, position ->
            val model = reportAdapter.getItem(position)
            openReportByStatus(model)
        }

        // Registering ivMore is what makes the child-click listener below fire for that view.
        reportAdapter.addChildClickViewIds(R.id.ivMore)
        reportAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.ivMore) {
                val model = reportAdapter.getItem(position)
                // The dialog gets the report's id and current name. Its callbacks route back here
                // with the position captured at tap time.
                val dialog = ReportFuncDialog(mContext, model.id, model.paiPanReportName)
                dialog.setOnFuncListener(object : ReportFuncDialog.OnFuncListener {
                    override fun onDelete(reportId: Long, reportName: String) {
                        deleteReport(reportId, position)
                    }

                    override fun onEditName(reportId: Long, reportName: String) {
                        renameReport(reportId, reportName, position)
                    }

                    override fun onReport(reportId: Long, reportName: String) {
                        openReportByStatus(model)
                    }

                })
                dialog.show()
            }
        }
    }

    /**
     * Full-size image, centered without upscaling, shown whenever the adapter has no items.
     */
    fun createEmptyView(): View {
        val iv = ImageView(mContext)
        iv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        iv.setImageResource(R.mipmap.icon_empty)
        iv.scaleType = ImageView.ScaleType.CENTER_INSIDE
        return iv
    }

    companion object {
        fun start(context: Context) {
            // Users who are not signed in are sent to the login screen instead of the list.
            if (UserManager.instance.isLogin) {
                AnkoInternals.internalStartActivity(context, CSReportListActivity::class.java, emptyArray())
            } else {
                LoginIndexActivity.start(context, false)
            }
        }
    }
}
