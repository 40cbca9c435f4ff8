/*
 * Lists the signed-in user's saved cases in pages under a row of group tabs. initTitle loads the
 * groups, and onTypesLoaded puts a local default group with id 0 first and keeps groupId on a
 * group that exists. Its callback then runs loadData, which asks for page pageNo of that group,
 * filtered by keyword. onCasesLoaded replaces the list on page 1, appends on later pages and
 * advances pageNo. Tab clicks, pull-to-refresh, onVisible and the public setters reset groupId,
 * pageNo and keyword before reloading. The companion object gives DetailFuncListener the private
 * members it uses.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import adapter.BaseCheckableAdapter
import app.chart.ui.main.adapter.ComposingStickCaseAdapter
import app.login.auth.UserManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.activity.ComposingStickDetailTabActivity
import com.ixvatra.ljgiu.lw.base.BaseFragment
import com.ixvatra.ljgiu.lw.dialog.CaseFuncDialog
import com.ixvatra.ljgiu.lw.entity.ComposingStickCaseResp
import com.ixvatra.ljgiu.lw.entity.TypeAllResp
import com.ixvatra.ljgiu.lw.entity.TypeModel
import com.rxjava.rxlife.RxLife
import kotlinx.android.synthetic.main.fragment_record_detail.*
import rxhttp.wrapper.param.RxHttp

/**
 * 记录: the signed-in user's cases by group (a local "默认分组" with id 0 first), paged, with a
 * search by case name inside the shown group. Signed out, it shows only the login entry.
 */
class RecordDetailFragment : BaseFragment() {

    /**
     * Set in initKotlinWidget after the tab click listener is added; that listener reads it only
     * when a tab is clicked, and onVisible and the companion accessors need initKotlinWidget to
     * have run.
     */
    lateinit var mAdapterCase: ComposingStickCaseAdapter
    private lateinit var tabAdapter: GroupTabAdapter
    /**
     * 0 is the local 默认分组; onTypesLoaded falls back to it when this id is not among the loaded
     * groups.
     */
    private var groupId = 0L
    /**
     * The page to ask for next: 1 makes the answer replace the list, and any higher page appends
     * to it.
     */
    private var pageNo = 1
    private val limit = 15
    /**
     * Sent as caseName with every list request; empty means no name filter.
     */
    private var keyword = ""

    override fun getLayoutId(): Int = R.layout.fragment_record_detail

    override fun initKotlinWidget() {
        tabAdapter = GroupTabAdapter()
        rv_tab.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        rv_tab.adapter = tabAdapter
        tabAdapter.setOnItemClickListener { _, _, position ->
            // A group switch while a page is loading would mix two groups' rows.
            if (mAdapterCase.loadMoreModule.isLoading || refreshLayout.isRefreshing) return@setOnItemClickListener
            // The list is cleared and page 1 of the new group loaded only when updateCheckPosition
            // returns true.
            if (tabAdapter.updateCheckPosition(position)) {
                groupId = tabAdapter.getItem(position).id
                // Emptying first keeps the old group's rows off screen while page 1 of the new
                // group loads.
                mAdapterCase.setNewInstance(mutableListOf())
                pageNo = 1
                loadData()
            }
        }
        mAdapterCase = ComposingStickCaseAdapter()
        rv_list.layoutManager = LinearLayoutManager(mContext)
        rv_list.adapter = mAdapterCase
        // Load-more reuses loadData; pageNo has already been advanced by onCasesLoaded.
        mAdapterCase.loadMoreModule.setOnLoadMoreListener { loadData() }
        mAdapterCase.setOnItemClickListener { _, _, i ->
            val item = mAdapterCase.getItem(i)
            ComposingStickDetailTabActivity.startWithCase(mContext, 0, item.solarTime, item.solarTime, "", "", "",
                item.sex, item.caseName, item.isDst, item.id, groupId = item.groupId)
        }
        // ⋯ of a row: the case actions (rename, delete, move, remark, 断事, report, download) through DetailFuncListener.
        mAdapterCase.addChildClickViewIds(R.id.ivMore)
        mAdapterCase.setOnItemChildClickListener { _, _, i ->
            val dialog = CaseFuncDialog(mActivity, mAdapterCase.getItem(i))
            dialog.setOnFuncListener(DetailFuncListener(this, i, dialog))
            dialog.show()
        }
        // Refresh reloads the groups before page 1, so a group that no longer exists falls back to
        // the default group first.
        refreshLayout.setOnRefreshListener {
            pageNo = 1
            initTitle { loadData() }
        }
        tv_search.setOnClickListener(SearchClickListener(tv_search, 400, this))
        tv_reset.setOnClickListener(SearchResetClickListener(tv_reset, 400, this))
        btn_edit.setOnClickListener(TypeEntryClickListener(btn_edit, 400, this))
        tv_login.setOnClickListener(LoginGateClickListener(tv_login, 400, this))
    }

    /**
     * Reloads groups and the first page each time the tab shows, so a login, a new case or an
     * edited group elsewhere is seen on return.
     */
    override fun onVisible() {
        val login = UserManager.getInstance().isLogin
        tv_login.visibility = if (login) View.GONE else View.VISIBLE
        refreshLayout.visibility = if (login) View.VISIBLE else View.GONE
        if (login) {
            pageNo = 1
            initTitle { loadData() }
        } else {
            // Signed out, both adapters are emptied so no earlier user's groups or cases stay in
            // them.
            tabAdapter.setNewInstance(mutableListOf())
            mAdapterCase.setNewInstance(mutableListOf())
        }
    }

    fun findCachedView(id: Int): View? = view?.findViewById(id)

    fun showSnackbarOf(view: View, msg: String) = showTipAlt(view, msg)

    /** true: leave the search (clears et_search); false: filter by the text of et_search. */
    fun setSearchMode(clear: Boolean) {
        if (clear) et_search.setText("")
        keyword = et_search.text.toString()
    }

    fun setPage(page: Int) {
        pageNo = page
    }

    /**
     * 加载所有案例分组; the shown group stays if it still exists, else the default group.
     */
    fun initTitle(onCallBack: () -> Unit = RecordDetailFragmentInitTitle1) {
        RxHttp.postForm("api/baZi/getUserCaseGroupAll")
            .add("appid", "YOUR_APP_ID")
            .add("userId", UserManager.getInstance().userId)
            .asClass(TypeAllResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ onTypesLoaded(if (it.code == 200) it.`object` else listOf(), onCallBack) },
                { onTypesLoaded(listOf(), onCallBack) })
    }

    private fun onTypesLoaded(groups: List<TypeModel>, onCallBack: () -> Unit) {
        // A failed or non-200 group request still leaves this one tab, so the default group can
        // always be loaded.
        val list = mutableListOf(TypeModel().apply { groupName = "默认分组" })
        list.addAll(groups)
        tabAdapter.setNewInstance(list)
        // indexOfFirst gives -1 when groupId is gone, and coerceAtLeast(0) then picks the default;
        // e.g. groupId 42 with loaded ids [0, 7, 9] gives index 0 and groupId 0.
        val index = list.indexOfFirst { it.id == groupId }.coerceAtLeast(0)
        tabAdapter.baseCheckPosition = index
        groupId = list[index].id
        onCallBack()
    }

    /**
     * Loads page pageNo of the shown group ("pageSize" carries the page number); pageNo then names
     * the next page to ask for.
     */
    fun loadData() {
        RxHttp.postForm("api/baZi/getUserCaseBaZiList")
            .add("appid", "YOUR_APP_ID")
            .add("userId", UserManager.getInstance().userId)
            .add("pageSize", pageNo)
            .add("limit", limit)
            .add("groupId", groupId)
            .add("caseName", keyword)
            .asClass(ComposingStickCaseResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ onCasesLoaded(it) }, {
                // pageNo is left unchanged on error, so the next load-more asks for the same page
                // again.
                refreshLayout.isRefreshing = false
                mAdapterCase.loadMoreModule.loadMoreFail()
            })
    }

    private fun onCasesLoaded(resp: ComposingStickCaseResp) {
        refreshLayout.isRefreshing = false
        if (resp.code != 200) {
            mAdapterCase.loadMoreModule.loadMoreFail()
            showTipAlt(rv_list, "加载失败：" + resp.msg)
            return
        }
        // Here pageNo is still the page just answered; it is advanced only below.
        if (pageNo == 1) mAdapterCase.setList(resp.data) else mAdapterCase.addData(resp.data)
        // E.g. with pageCount 3, page 1 moves pageNo to 2, and page 3 ends load-more; a pageCount
        // of 0 ends it after page 1.
        if (pageNo >= resp.pageCount) {
            mAdapterCase.loadMoreModule.loadMoreEnd(true)
        } else {
            pageNo++
            mAdapterCase.loadMoreModule.loadMoreComplete()
        }
    }

    private fun renameCase(caseId: Long, caseName: String, position: Int) {
        showLoading("正在修改")
        caseRequest("api/baZi/updateUserCaseName", caseId).add("caseName", caseName)
            .asClass(TypeAllResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({
                hideLoading()
                if (it.code == 200) {
                    // The row is patched in place rather than reloaded, so position must still
                    // point at the same case when the answer arrives.
                    mAdapterCase.getItem(position).caseName = caseName
                    mAdapterCase.notifyItemChanged(position)
                } else showTipAlt(rv_list, "修改失败：" + it.msg)
            }, { hideLoading(); showTipAlt(rv_list, "修改失败：" + it.message) })
    }

    private fun deleteCase(caseId: Long, position: Int) {
        showLoading("正在删除")
        caseRequest("api/baZi/DelUserCase", caseId)
            .asClass(TypeAllResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({
                hideLoading()
                // Only the local row is removed; pageNo is not adjusted for the shorter list.
                if (it.code == 200) mAdapterCase.removeAt(position) else showTipAlt(rv_list, "删除失败：" + it.msg)
            }, { hideLoading(); showTipAlt(rv_list, "删除失败：" + it.message) })
    }

    /**
     * The common form of the per-case requests; callers add their own fields and choose the answer
     * type.
     */
    private fun caseRequest(url: String, caseId: Long) = RxHttp.postForm(url)
        .add("appid", "YOUR_APP_ID")
        .add("userId", UserManager.getInstance().userId)
        .add("caseId", caseId)

    /** What DetailFuncListener reaches of its fragment. */
    companion object {
        fun contextOf(f: RecordDetailFragment): Context = f.mContext
        fun activityOf(f: RecordDetailFragment): Activity = f.mActivity
        fun getCaseAdapter(f: RecordDetailFragment) = f.mAdapterCase
        fun getTabAdapter(f: RecordDetailFragment) = f.tabAdapter
        fun showLoadingOf(f: RecordDetailFragment, msg: String) = f.showLoading(msg)
        fun dismissLoadingOf(f: RecordDetailFragment) = f.hideLoading()
        // A null view falls back to rv_list as the anchor of the tip.
        fun showSnackbarOf(f: RecordDetailFragment, view: View?, msg: String) = f.showTipAlt(view ?: f.rv_list, msg)
        fun showSuccessTipOf(f: RecordDetailFragment, view: View?, msg: String) = f.showSuccessTip(view ?: f.rv_list, msg)
        fun deleteCaseOf(f: RecordDetailFragment, caseId: Long, position: Int) = f.deleteCase(caseId, position)
        fun renameCaseOf(f: RecordDetailFragment, caseId: Long, name: String, position: Int) = f.renameCase(caseId, name, position)
    }

    /**
     * The group tabs: the checked group is drawn selected in the primary colour.
     */
    class GroupTabAdapter : BaseCheckableAdapter<TypeModel, BaseViewHolder>(R.layout.item_group_tab) {
        override fun convert(holder: BaseViewHolder, item: TypeModel) {
            // Compares the holder's adapter position with baseCheckPosition, which onTypesLoaded
            // sets right after setNewInstance.
            val checked = holder.bindingAdapterPosition == baseCheckPosition
            holder.itemView.isSelected = checked
            holder.setText(R.id.tv_name, item.groupName)
                .setTextColor(R.id.tv_name, ContextCompat.getColor(context, if (checked) R.color.colorPrimary else R.color.black444))
        }
    }
}
