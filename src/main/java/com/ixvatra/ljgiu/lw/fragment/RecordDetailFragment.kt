package com.ixvatra.ljgiu.lw.fragment

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import adapter.BaseCheckableAdapter
import app.chart.ui.main.adapter.ComposingStickCaseAdapter
import app.login.auth.UserManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.base.BaseFragment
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

    lateinit var mAdapterCase: ComposingStickCaseAdapter
    private lateinit var tabAdapter: GroupTabAdapter
    private var groupId = 0L
    private var pageNo = 1
    private val limit = 15
    private var keyword = ""

    override fun getLayoutId(): Int = R.layout.fragment_record_detail

    override fun initKotlinWidget() {
        tabAdapter = GroupTabAdapter()
        rv_tab.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        rv_tab.adapter = tabAdapter
        tabAdapter.setOnItemClickListener { _, _, position ->
            // A group switch while a page is loading would mix two groups' rows.
            if (mAdapterCase.loadMoreModule.isLoading || refreshLayout.isRefreshing) return@setOnItemClickListener
            if (tabAdapter.updateCheckPosition(position)) {
                groupId = tabAdapter.getItem(position).id
                mAdapterCase.setNewInstance(mutableListOf())
                pageNo = 1
                loadData()
            }
        }
        mAdapterCase = ComposingStickCaseAdapter()
        rv_list.layoutManager = LinearLayoutManager(mContext)
        rv_list.adapter = mAdapterCase
        mAdapterCase.loadMoreModule.setOnLoadMoreListener { loadData() }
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
        val list = mutableListOf(TypeModel().apply { groupName = "默认分组" })
        list.addAll(groups)
        tabAdapter.setNewInstance(list)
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
        if (pageNo == 1) mAdapterCase.setList(resp.data) else mAdapterCase.addData(resp.data)
        if (pageNo >= resp.pageCount) {
            mAdapterCase.loadMoreModule.loadMoreEnd(true)
        } else {
            pageNo++
            mAdapterCase.loadMoreModule.loadMoreComplete()
        }
    }

    /**
     * The group tabs: the checked group is drawn selected in the primary colour.
     */
    class GroupTabAdapter : BaseCheckableAdapter<TypeModel, BaseViewHolder>(R.layout.item_group_tab) {
        override fun convert(holder: BaseViewHolder, item: TypeModel) {
            val checked = holder.bindingAdapterPosition == baseCheckPosition
            holder.itemView.isSelected = checked
            holder.setText(R.id.tv_name, item.groupName)
                .setTextColor(R.id.tv_name, ContextCompat.getColor(context, if (checked) R.color.colorPrimary else R.color.black444))
        }
    }
}
