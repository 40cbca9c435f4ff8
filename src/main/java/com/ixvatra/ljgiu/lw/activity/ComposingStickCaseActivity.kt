/*
 * Shows the signed-in user's saved cases as a paged list loaded from the server, and lets the user
 * open, rename, delete or annotate each one. init sets up the top bar and the list, then requests
 * page 1; each load-more event requests the page in pageNum, which moves forward only after a page
 * arrives and the server reports more pages. Tapping a row opens ComposingStickDetailTabActivity.
 * Tapping a row's more icon opens CaseFuncDialog, whose callbacks call the server or open the
 * detail screen. Rename and delete change the adapter row at the position that was captured when
 * the dialog opened.
 */
package com.ixvatra.ljgiu.lw.activity

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lfueneo.ghen.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.ixvatra.ljgiu.lw.ad.AdActivity
import com.ixvatra.ljgiu.lw.dialog.CaseFuncDialog
import com.ixvatra.ljgiu.lw.entity.CommonResultResp
import com.ixvatra.ljgiu.lw.entity.ComposingStickCaseModel
import com.ixvatra.ljgiu.lw.entity.ComposingStickCaseResp
import app.chart.ui.main.adapter.ComposingStickCaseAdapter
import tai.mengzhu.circle.util.ext.ViewClickKt
import app.login.auth.UserManager
import com.rxjava.rxlife.RxLife
import rxhttp.wrapper.param.RxHttp

@SuppressLint("SetTextI18n")
class ComposingStickCaseActivity : AdActivity() {

    /**
     * Created in setupRecycler, which init runs before loadCases, so every network callback finds
     * it initialised.
     */
    private lateinit var mAdapterCase: ComposingStickCaseAdapter
    /**
     * The 1-based page to request next; for example, with pageCount 3 it goes 1, 2, 3 and then
     * stays at 3 once loadMoreEnd is called.
     */
    private var pageNum = 1
    /**
     * Rows per page, sent to the server as limit.
     */
    private var limit = 15

    override fun getLayoutId(): Int {
        return R.layout.activity_composing_stick_case
    }

    /**
     * setupRecycler must run before loadCases, because the load callbacks read the lateinit
     * adapter.
     */
    override fun init() {

        var topBar: QMUITopBarLayout = findViewById(R.id.topBar)
        topBar.setTitle("我的案例")
        // Back button, ignoring repeated clicks within 400 ms
        topBar.addLeftBackImageButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val now = System.currentTimeMillis()
                // A Checkable view passes the check however soon it is clicked again.
                if (now - ViewClickKt.getLastClickTime(view) > 400
                    || view is Checkable
                ) {
                    ViewClickKt.setLastClickTime(view, now)
                    finish()
                }
            }
        })

        setupRecycler()
        loadCases()
    }

    /**
     * The adapter shows this full-size, centred image when the list is empty, for example after
     * onLoadFailed clears page 1.
     */
    private fun createEmptyView(): View {
        val view = ImageView(mContext)
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        view.layoutParams = layoutParams
        view.setImageResource(R.mipmap.icon_empty)
        view.scaleType = ImageView.ScaleType.CENTER_INSIDE
        return view
    }

    private fun setupRecycler() {
        mAdapterCase = ComposingStickCaseAdapter()
        mAdapterCase.setEmptyView(createEmptyView())
        val rv = findViewById<RecyclerView>(R.id.rvCase)
        rv.layoutManager = LinearLayoutManager(mContext)
        rv.adapter = mAdapterCase

        // The load-more module calls onLoadMore when the list reaches its end. loadCases decides
        // whether it may fire again, through loadMoreComplete, or never again, through
        // loadMoreEnd.
        mAdapterCase.loadMoreModule.isEnableLoadMore = true
        mAdapterCase.loadMoreModule.setOnLoadMoreListener { onLoadMore() }
        // Opens the detail screen with solarTime passed for both time arguments and no tabIndex.
        // The dialog's report and DuanShi actions send the same arguments plus a tab.
        mAdapterCase.setOnItemClickListener { _, view, i ->
            val item = mAdapterCase.getItem(i)
            ComposingStickDetailTabActivity.startWithCase(
                mContext,
                0,
                item.solarTime,
                item.solarTime,
                "",
                "",
                "",
                item.sex,
                item.caseName,
                item.isDst,
                item.id,
                groupId = item.groupId
            )
        }
        // Only ivMore is registered, so the child-click listener fires for that icon alone.
        mAdapterCase.addChildClickViewIds(R.id.ivMore)
        mAdapterCase.setOnItemChildClickListener { _, view, i ->
            onItemChildClick(
                view,
                i
            )
        }
    }

    /**
     * Posts a form for the page in pageNum. RxLife.toMain delivers the result on the main thread,
     * bound to this activity's lifecycle.
     */
    private fun loadCases() {

        showLoading("正在加载")

        val request =
            RxHttp.postForm("api/baZi/getUserCaseBaZiList")
        request.add("appid", "YOUR_APP_ID")
        request.add("userId", UserManager.getInstance().getUserId())
        // The page number goes out under the key pageSize, and the row count under limit.
        request.add("pageSize", pageNum)
        request.add("limit", limit)
        request
            .asClass(ComposingStickCaseResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({

                dismissLoading()
                // A 200 response with an empty data list is handled as a failure. On page 1 this
                // clears the list to the empty view, and on later pages it leaves pageNum where it
                // was.
                if (it.code == 200 && it.data.isNotEmpty()) {

                    // Page 1 replaces all rows, and any later page appends to them.
                    if (pageNum == 1) {
                        mAdapterCase.setList(it.data)
                    } else {
                        mAdapterCase.addData(it.data)
                    }

                    // Example: if pageCount is 2 and pageNum is 2, load-more ends; if pageNum is
                    // 1, it becomes 2 and load-more can fire again.
                    if (it.pageCount <= pageNum) {
                        mAdapterCase.loadMoreModule.loadMoreEnd()
                    } else {
                        pageNum++
                        mAdapterCase.loadMoreModule.loadMoreComplete()
                    }

                    dismissLoading()
                } else {
                    onLoadFailed()
                }
            }, {


                // A network or parsing error takes the same path as an empty or non-200 response.
                onLoadFailed()

            })
    }

    private fun onLoadFailed() {

        dismissLoading()

        // Failure leaves pageNum on the page that failed and clamps it at 1. A pageNum of 1 clears
        // the list, which brings up the empty view. Otherwise load-more is marked complete and the
        // rows stay, so the next load-more asks for the same page again.
        if (pageNum < 1) {
            pageNum = 1
        }

        if (pageNum == 1) {
            mAdapterCase.setList(null)
        } else {
            mAdapterCase.loadMoreModule.loadMoreComplete()
        }
    }


    /**
     * loadCases requests whatever pageNum holds, which the last successful load has already
     * advanced.
     */
    private fun onLoadMore() {
        loadCases()
    }

    /**
     * The position is captured here, and the rename and delete callbacks act on it later.
     */
    private fun onItemChildClick(view: View, position: Int) {
        if (view.id == R.id.ivMore) {

            val item = mAdapterCase.getItem(position)

            // The dialog gets the row's model. Its listener below turns each chosen action into a
            // server call, an in-memory update, or a screen launch.
            val caseFuncDialog = CaseFuncDialog(currentActivity, item)

            caseFuncDialog.setOnFuncListener(object : CaseFuncDialog.OnFuncListener {

                override fun onDelete(caseId: Long, name: String) {
                    deleteCase(caseId, position)
                }

                override fun onEditName(caseId: Long, name: String) {
                    renameCase(caseId, name, position)
                }

                override fun onDesc(model: ComposingStickCaseModel) {

                    // Finds the first row whose id matches, copies only caseRemark into it, and
                    // stops; if no row matches, nothing changes.
                    for (i in 0 until mAdapterCase.data.size) {
                        if (model.id != mAdapterCase.data[i].id) {
                            continue
                        } else {
                            mAdapterCase.data[i].caseRemark = model.caseRemark
                        }

                        break
                    }
                }

                override fun onDownload(model: ComposingStickCaseModel) {

                }

                override fun onReport(model: ComposingStickCaseModel) {

                    // Opens the same detail screen as a row tap, but on tab 3.
                    ComposingStickDetailTabActivity.startWithCase(
                        mContext,
                        0,
                        model.solarTime,
                        model.solarTime,
                        "",
                        "",
                        "",
                        model.sex,
                        model.caseName,
                        model.isDst,
                        model.id,
                        groupId = model.groupId,
                        tabIndex = 3
                    )
                }

                override fun onDuanShi(model: ComposingStickCaseModel) {

                    // Same arguments as onReport, but on tab 4.
                    ComposingStickDetailTabActivity.startWithCase(
                        mContext,
                        0,
                        model.solarTime,
                        model.solarTime,
                        "",
                        "",
                        "",
                        model.sex,
                        model.caseName,
                        model.isDst,
                        model.id,
                        groupId = model.groupId,
                        tabIndex = 4
                    )
                }

            })

            caseFuncDialog.show()
        }
    }


    /**
     * Sends the new name to the server; on code 200 the row at the captured position takes the new
     * name and is redrawn in place.
     */
    private fun renameCase(caseId: Long, caseName: String, position: Int) {

        showLoading("正在修改")

        val request =
            RxHttp.postForm("api/baZi/updateUserCaseName")
        request.add("appid", "YOUR_APP_ID")
        request.add("userId", UserManager.getInstance().getUserId())
        request.add("caseId", caseId)
        request.add("caseName", caseName)
        request
            .asClass(CommonResultResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({

                dismissLoading()
                if (it.code == 200) {

                    val item = mAdapterCase.getItem(position)
                    item.caseName = caseName
                    mAdapterCase.setData(position, item)

                    dismissLoading()
                } else {
                    // A non-200 response shows the server's msg under the top bar, and the row
                    // keeps its old name.
                    showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "修改失败：" + it.msg)
                }
            }, {

                dismissLoading()
                // A request error shows the throwable's message instead.
                showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "修改失败：" + it.message)

            })
    }

    /**
     * Asks the server to delete the case; the row is removed from the list only after a 200
     * response.
     */
    private fun deleteCase(caseId: Long, position: Int) {

        showLoading("正在删除")

        val request =
            RxHttp.postForm("api/baZi/DelUserCase")
        request.add("appid", "YOUR_APP_ID")
        request.add("userId", UserManager.getInstance().getUserId())
        request.add("caseId", caseId)
        request
            .asClass(CommonResultResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({

                dismissLoading()
                if (it.code == 200) {

                    // Removes the row at the position captured when the dialog opened.
                    mAdapterCase.removeAt(position)

                    dismissLoading()
                } else {
                    // A non-200 response or a request error leaves the row in the list and shows
                    // the reason under the top bar.
                    showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "删除失败：" + it.msg)
                }
            }, {

                dismissLoading()
                showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "删除失败：" + it.message)

            })
    }
}
