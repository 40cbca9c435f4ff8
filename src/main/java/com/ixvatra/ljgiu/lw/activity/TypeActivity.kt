/*
 * Shows the user's case groups in a paged list and lets them create or delete a group through
 * popup dialogs backed by form-POST requests. Paging runs through currentPage: a refresh resets it
 * to 1, loadGroups sends it with pageSize, and handleGroupsResult either replaces or appends the
 * rows and advances it only when rows came back. The result and error handlers both close the
 * refresh and load-more animations. A successful add or delete posts a TAG_GROUP_REFRESH event on
 * EventBus, carrying 1 for an add and 2 for a delete.
 */
package com.ixvatra.ljgiu.lw.activity

import android.content.Context
import android.view.View
import android.widget.Checkable
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lfueneo.ghen.R
import com.rxjava.rxlife.RxLife
import com.lxj.xpopup.XPopup
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.ixvatra.ljgiu.lw.ad.AdActivity
import com.ixvatra.ljgiu.lw.dialog.TypeAddDialog
import com.ixvatra.ljgiu.lw.dialog.TypeDeleteDialog
import com.ixvatra.ljgiu.lw.entity.TypeModel
import com.ixvatra.ljgiu.lw.entity.TypeResp
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import com.ixvatra.ljgiu.lw.entity.event.EventTagConfig
import adapter.BaseCheckableAdapter
import app.login.auth.UserManager
import tai.mengzhu.circle.util.ext.ClickGuard
import tai.mengzhu.circle.util.ext.lastClickTime
import kotlinx.android.synthetic.main.activity_type.*
import rxhttp.wrapper.param.RxHttp
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals

class TypeActivity : AdActivity(){
    companion object Navigator {
        /**
         * On page 1 the whole list is replaced, otherwise rows are appended. currentPage moves on
         * only when rows arrived: a refresh returning 20 rows sets it to 2, and a load-more
         * returning none leaves it at 2, so the next load-more asks for page 2 again.
         */
        fun TypeActivity.handleGroupsResult(resp: TypeResp) {
            if (resp.code == 200) {
                if (currentPage == 1) {
                    mAdapter.setNewInstance(resp.data.toMutableList())
                    // The empty layout is set on every first-page load; the adapter shows it only
                    // while the list holds no items.
                    mAdapter.setEmptyView(R.layout.layout_empty_view)
                    if (mAdapter.data.isNullOrEmpty().not()) {
                        currentPage++
                    }
                } else {
                    if (resp.data.isNullOrEmpty().not()) {
                        mAdapter.addData(resp.data)
                        currentPage++
                    }
                }
            } else {
                // A non-200 reply on page 1 leaves the current rows in place and only sets the
                // empty layout.
                if (currentPage == 1) {
                    mAdapter.setEmptyView(R.layout.layout_empty_view)
                }
            }
            // Either gesture may have started the load, so refresh is closed only when it is
            // running, while load-more is always closed.
            if (swipeRefreshLayout.isRefreshing) {
                swipeRefreshLayout.finishRefresh()
            }
            swipeRefreshLayout.finishLoadMore()
        }

        /**
         * A failed request changes neither the rows nor currentPage, so the next attempt asks for
         * the same page.
         */
        fun TypeActivity.handleGroupsError(e: Throwable) {
            if (currentPage == 1) {
                mAdapter.setEmptyView(R.layout.layout_empty_view)
            }
            if (swipeRefreshLayout.isRefreshing) {
                swipeRefreshLayout.finishRefresh()
            }
            swipeRefreshLayout.finishLoadMore()
        }

        /**
         * Setting page 1 before loading makes handleGroupsResult replace the list instead of
         * appending to it.
         */
        fun TypeActivity.onRefresh(refreshLayout: RefreshLayout) {
            currentPage = 1
            loadGroups()
        }

        fun TypeActivity.onLoadMore(refreshLayout: RefreshLayout) {
            loadGroups()
        }

        fun start(mContext: Context) {
            AnkoInternals.internalStartActivity(mContext, TypeActivity::class.java, emptyArray())
        }
    }
    /**
     * Sent as the request's limit, giving the number of rows per page.
     */
    val pageSize = 20
    /**
     * The next page to request, counted from 1.
     */
    var currentPage = 1
    fun initRefreshListeners() {
        swipeRefreshLayout.setOnRefreshListener { refreshLayout -> onRefresh(refreshLayout) }
        swipeRefreshLayout.setOnLoadMoreListener { refreshLayout -> onLoadMore(refreshLayout) }
    }
    /**
     * Assigned in initRecyclerView; any load result that arrives earlier would touch an
     * uninitialised property.
     */
    lateinit var mAdapter: TypeAdapter
    fun initRecyclerView() {
        mAdapter = TypeAdapter()
        rvType.adapter = mAdapter
        rvType.layoutManager = LinearLayoutManager(mContext)
        // Only registered child ids reach the child-click listener below.
        mAdapter.addChildClickViewIds(R.id.btn_del)
        mAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Taps that ClickGuard reports as too fast are dropped before a second dialog can
                // open.
                if (ClickGuard.isFastClick()) return
                when (view.id) {
                    R.id.btn_del -> {
                        val popupView = XPopup.Builder(mContext)
                            .asCustom(TypeDeleteDialog(mContext,
                                mAdapter.getItem(position)
                            ){ model ->
                                showProgressDialog("删除中...")
                                // Runs only after the dialog hands back the confirmed model, whose
                                // id is sent as groupId.
                                RxHttp.postForm("api/baZi/delUserCaseGroup")
                                    .add("appid", "YOUR_APP_ID")
                                    .add("userId", UserManager.getInstance().userId)
                                    .add("groupId", model.id)
                                    .asClass(TypeResp::class.java)
                                    .to(RxLife.toMain(this@TypeActivity))
                                    .subscribe({ resp ->
                                        dismissLoading()
                                        if (resp.code == 200) {
                                            showTipBrief(topBar, "删除成功")
                                            // Removes by item rather than by position, so the
                                            // correct row goes even if the list shifted while the
                                            // request was pending.
                                            mAdapter.remove(model)
                                            EventBus.getDefault().post(EventBusBean(EventTagConfig.TAG_GROUP_REFRESH,2))
                                        } else {
                                            // A null or empty msg gives "删除失败！"; a msg of "x"
                                            // gives "删除失败，x！".
                                            showErrorTip(topBar, "删除失败" + if (resp.msg.isNullOrEmpty()) "！" else "，${resp.msg}！")
                                        }
                                    }, { e ->
                                        dismissLoading()
                                        showErrorTip(topBar, "删除失败！")
                                    })
                            })
                        popupView.show()
                    }
                }
            }
        })

        // Starting the refresh here triggers the first page load, after mAdapter has been
        // assigned.
        swipeRefreshLayout.autoRefresh()
    }

    override fun init() {
        topBar.setTitle("编辑分组")
        val backButton: View = topBar.addLeftBackImageButton()
        // Ignore repeated clicks within 400 ms
        backButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A click counts only if more than 400 ms passed since the last accepted one stored on
            // this view; a Checkable view skips the check.
            if (currentTimeMillis - backButton.lastClickTime > 400L || backButton is Checkable) {
                backButton.lastClickTime = currentTimeMillis
                finish()
            }
        }
        val addButton: View = btn_add
        addButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - addButton.lastClickTime > 400L || addButton is Checkable) {
                addButton.lastClickTime = currentTimeMillis
                val popupView = XPopup.Builder(mContext).
                asCustom(TypeAddDialog(mContext){

                    // it is the group name the add dialog returns.
                    showProgressDialog("新建中...")
                    RxHttp.postForm("api/baZi/addUserCaseGroup")
                        .add("appid", "YOUR_APP_ID")
                        .add("userId", UserManager.getInstance().userId)
                        .add("groupName", it)
                        .asClass(TypeResp::class.java)
                        .to(RxLife.toMain(this@TypeActivity))
                        .subscribe({ resp ->
                            dismissLoading()
                            if (resp.code == 200) {
                                showTipBrief(topBar, "新建成功")
                                // A new group is not inserted locally; the list is reloaded from
                                // page 1 to pick it up.
                                swipeRefreshLayout.autoRefresh()
                                EventBus.getDefault().post(EventBusBean(EventTagConfig.TAG_GROUP_REFRESH,1))
                            } else {
                                showErrorTip(topBar, "新建失败" + if (resp.msg.isNullOrEmpty()) "！" else "，${resp.msg}！")
                            }
                        }, { e ->
                            dismissLoading()
                            showErrorTip(topBar, "新建失败")
                        })
                })
                popupView.show()
            }
        }
        // The listeners must be in place before initRecyclerView calls autoRefresh, otherwise that
        // first refresh would not load anything.
        initRefreshListeners()
        initRecyclerView()
    }
    /**
     * RxLife.toMain delivers the reply on the main thread and ties the subscription to this
     * activity's lifecycle, so the handlers can touch views safely.
     */
    fun loadGroups() {
        RxHttp.postForm("api/baZi/getUserCaseGroup").add("page", currentPage)
            .add("limit", pageSize)
            .add("appid", "YOUR_APP_ID")
            .add("userId", UserManager.getInstance().userId)
            .asClass(TypeResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ resp -> handleGroupsResult(resp) }, { e -> handleGroupsError(e) })
    }

    override fun getLayoutId(): Int = R.layout.activity_type


    class TypeAdapter : BaseCheckableAdapter<TypeModel, BaseViewHolder>(R.layout.item_type_detail) {

        /**
         * An item with id 0 hides its delete button. The other branch makes the button visible
         * again, because recycled holders may still carry the hidden state.
         */
        override fun convert(holder: BaseViewHolder, item: TypeModel) {
            if (item.id==0L){
                holder.setGone(R.id.btn_del,true)
            }else{
                holder.setVisible(R.id.btn_del,true)
            }
            holder.setText(R.id.tv_name,item.groupName)
            // Shows the group's case count inside the fixed text.
            holder.setText(R.id.tv_num,"共${item.caseSize}案例")
        }
    }


}
