/*
 * Shows a user's saved cases split into group tabs and lets the user pick one case, which is then
 * posted on the EventBus before the screen closes. The group tabs come from one request, with a
 * local group of id 0 always put first. Each tab tap, group change or refresh event resets the
 * list to page 1 and calls loadCases, and later pages are added through the adapter's load-more
 * module. groupId, pageNo and checkedPosition are shared by every loader and handler. init must
 * build both adapters in initRecyclers before initTitle, because the lateinit adapters are used by
 * the load callbacks.
 */
package com.ixvatra.ljgiu.lw.activity

import app.chart.ui.main.adapter.ComposingStickCaseAdapter
import app.login.auth.UserManager
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.rxjava.rxlife.RxLife
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.ad.AdActivity
import com.ixvatra.ljgiu.lw.entity.ComposingStickCaseResp
import com.ixvatra.ljgiu.lw.entity.TypeAllResp
import com.ixvatra.ljgiu.lw.entity.TypeModel
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import com.ixvatra.ljgiu.lw.entity.event.EventTagConfig
import com.ixvatra.ljgiu.lw.fragment.RecordDetailFragment
import com.ixvatra.ljgiu.lw.loginAndVip.ui.LoginIndexActivity
import kotlinx.android.synthetic.main.activity_select_composing_stick_case.*
import rxhttp.wrapper.param.RxHttp
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

@SuppressLint("SetTextI18n")
class SelectComposingStickCaseActivity : AdActivity() {

    /**
     * Index of the chosen row in mAdapterCase; -1 means nothing is chosen, and commit then
     * refuses.
     */
    private var checkedPosition = -1
    /**
     * Id of the group whose cases are shown; 0 is the default group that is always added as the
     * first tab.
     */
    private var groupId = 0L
    /**
     * Page number sent with the next case request; it goes up only after a full, non-last page
     * arrives.
     */
    private var pageNo = 1
    private val limit = 15
    /**
     * Passed in through the "key_type" extra and returned unchanged inside the selection event.
     */
    private var type = 0
    private var remainCount = 0
    /**
     * Compared with the server's count on page 1: with totalCount 10 and count 12, remainCount
     * becomes 0.
     */
    private var totalCount = 0

    private lateinit var mAdapterCase: ComposingStickCaseAdapter

    private lateinit var tabAdapter: RecordDetailFragment.GroupTabAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_select_composing_stick_case
    }

    /**
     * Builds the tab list as the default group followed by the server's groups. If the current
     * groupId is still among them, only its tab is re-checked. Otherwise the screen falls back to
     * tab 0 and reloads. For example, with groups 5 and 7 and a groupId of 9, the ids are [0,5,7],
     * so tab 0 is checked, groupId becomes 0 and page 1 loads. onCallBack runs on every path.
     */
    private fun onTypesLoaded(
        resp: TypeAllResp,
        onCallBack: () -> Unit
    ) {
        if (resp.code == 200) {
            if (resp.`object` != null && resp.`object`.isNotEmpty()) {
                val list = mutableListOf<TypeModel>()
                val model = TypeModel()
                model.id = 0
                model.groupName = "默认分组"
                list.add(model)
                list.addAll(resp.`object`)
                tabAdapter.setNewInstance(list)

                val ids = list.map { it.id }
                val index = ids.indexOf(groupId)
                if (ids.contains(groupId)) {
                    tabAdapter.updateCheckPosition(index)
                } else {
                    tabAdapter.updateCheckPosition(0)
                    groupId = tabAdapter.getItem(0).id
                    pageNo = 1
                    clearCheckedCase()
                    loadCases()
                }
            } else {
                resetToDefaultGroup()
            }
        } else {
            resetToDefaultGroup()
        }
        onCallBack()
    }

    /**
     * A network or parse error is handled the same way as an empty group list.
     */
    private fun onTypesLoadFailed(
        error: Throwable,
        onCallBack: () -> Unit
    ) {
        resetToDefaultGroup()
        onCallBack()
    }

    /**
     * 加载所有案例分组
     */
    fun initTitle(onCallBack: () -> Unit = {}) {
        RxHttp.postForm("api/baZi/getUserCaseGroupAll")
            .add("appid", "YOUR_APP_ID")
            .add("userId", UserManager.getInstance().userId)
            .asClass(TypeAllResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe(
                { onTypesLoaded(it, onCallBack) },
                { onTypesLoadFailed(it, onCallBack) }
            )
    }

    /**
     * 重置为默认分组
     */
    private fun resetToDefaultGroup() {
        val list = mutableListOf<TypeModel>()
        val model = TypeModel()
        model.id = 0
        model.groupName = "默认分组"
        list.add(model)
        tabAdapter.setNewInstance(list)

        if (groupId != 0L) {
            tabAdapter.updateCheckPosition(0)
            groupId = tabAdapter.getItem(0).id
            pageNo = 1
            loadCases()
        }
    }

    /**
     * Reads the extras and builds the adapters before the groups request starts. The first case
     * page is loaded only after the tabs are settled, whether the request succeeds or fails.
     */
    override fun init() {
        topBar.setTitle("选择案例")
        val backButton = topBar.addLeftBackImageButton()
        backButton.setOnClickListener {
            // ignore repeated clicks within 400 ms
            val currentTimeMillis = System.currentTimeMillis()
            // Taps less than 400 ms apart are dropped; Checkable views skip this check.
            if (currentTimeMillis - ViewClickKt.getLastClickTime(backButton) > 400L || backButton is Checkable) {
                ViewClickKt.setLastClickTime(backButton, currentTimeMillis)
                finish()
            }
        }

        type = intent.getIntExtra("key_type", 0)
        remainCount = intent.getIntExtra("key_remain_count", 0)
        totalCount = intent.getIntExtra("key_total_count", 0)
        initRecyclers()
        initTitle {
            pageNo = 1
            loadCases()
        }

        tvCommit.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickKt.getLastClickTime(tvCommit) > 400L || tvCommit is Checkable) {
                ViewClickKt.setLastClickTime(tvCommit, currentTimeMillis)
                if (checkedPosition < 0) {
                    showTipAlt(topBar, "请先选择案例")
                    return@setOnClickListener
                }
                // Sends the chosen case with the type that came in from the caller, then closes
                // the screen.
                EventBus.getDefault()
                    .post(EventBusBean(EventTagConfig.TAG_SELECT_CASE, mAdapterCase.getItem(checkedPosition), type))

                finish()
            }
        }

        tvAddCase.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickKt.getLastClickTime(tvAddCase) > 400L || tvAddCase is Checkable) {
                ViewClickKt.setLastClickTime(tvAddCase, currentTimeMillis)
                // The new case is created inside the group that is currently shown.
                AddComposingStickActivity.start(mContext, groupId)
            }
        }

        btn_edit.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickKt.getLastClickTime(btn_edit) > 400L || btn_edit is Checkable) {
                ViewClickKt.setLastClickTime(btn_edit, currentTimeMillis)
                // Editing groups needs a logged-in user; otherwise the login screen opens.
                if (UserManager.getInstance().isLogin()) {
                    TypeActivity.Navigator.start(mContext)
                } else {
                    LoginIndexActivity.start(mContext, false)
                }
            }
        }
    }

    /** No case is selected, so commit asks for one. */
    private fun clearCheckedCase() {
        checkedPosition = -1
        mAdapterCase.updateCheckPosition(checkedPosition)
    }

    /**
     * Keeps pageNo, never below 1, so it still names the page to request next. On page 1 the
     * list is cleared. isEnd (empty data) keeps remainCount; other failures reset it to 0.
     */
    private fun finishLoadMore(isEnd: Boolean = false) {
        dismissLoading()
        if (pageNo < 1) {
            pageNo = 1
        }
        if (pageNo == 1) {
            mAdapterCase.setList(null)
            if (!isEnd) remainCount = 0
            clearCheckedCase()
        } else {
            // A failed or empty later page only ends the loading state, and pageNo is left as it
            // was, so the next load-more asks for the same page again.
            mAdapterCase.loadMoreModule.loadMoreComplete()
        }
    }

    /**
     * The first page replaces the list and later pages are appended. When pageCount equals pageNo,
     * loading ends; for example, with 3 pages and pageNo 3 no more loads happen. Otherwise pageNo
     * moves from 1 to 2 for the next request.
     */
    private fun onCasesLoaded(response: ComposingStickCaseResp) {
        dismissLoading()
        if (response.code == 200) {
            if (response.data.isNotEmpty()) {
                if (pageNo == 1) {
                    mAdapterCase.setList(response.data)
                    if (totalCount < response.count) remainCount = 0
                } else {
                    mAdapterCase.addData(response.data)
                }
                if (response.pageCount == pageNo) {
                    mAdapterCase.loadMoreModule.loadMoreEnd(true)
                } else {
                    ++pageNo
                    mAdapterCase.loadMoreModule.loadMoreComplete()
                }
            } else {
                finishLoadMore(true)
            }
            dismissLoading()
        } else {
            finishLoadMore()
        }
    }

    /**
     * Asks for page pageNo of group groupId, with limit items per page. RxLife.toMain delivers the
     * result on the main thread and ties it to this activity's lifecycle. Errors go to
     * finishLoadMore as a non-empty failure.
     */
    private fun loadCases() {
        showLoading("正在加载")
        RxHttp.postForm("api/baZi/getUserCaseBaZiList")
            .add("appid", "YOUR_APP_ID")
            .add("userId", UserManager.getInstance().userId)
            .add("pageSize", pageNo)
            .add("limit", limit)
            .add("groupId", groupId)
            .asClass(ComposingStickCaseResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({
                onCasesLoaded(it)
            }, {
                finishLoadMore()
            })
    }

    /**
     * A full-size empty-state image that the case adapter shows when its list is empty.
     */
    private fun createEmptyView(): View {
        val imageView = ImageView(mContext)
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.setImageResource(R.mipmap.icon_empty)
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        return imageView
    }

    private fun initRecyclers() {
        tabAdapter = RecordDetailFragment.GroupTabAdapter()
        rv_tab.adapter = tabAdapter
        rv_tab.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        // The first tab sits flush against the edge, and every later tab is offset by dp_18 on the
        // left.
        rv_tab.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, position: Int, parent: RecyclerView) {
                super.getItemOffsets(outRect, position, parent)
                if (position == 0) outRect.left = 0 else outRect.left = resources.getDimensionPixelSize(R.dimen.dp_18)
            }
        })
        tabAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                (rv_tab.layoutManager as LinearLayoutManager).scrollToPosition(position)
                // Tab taps are ignored while a load-more is running, so a late page cannot land in
                // a newly chosen group.
                if (mAdapterCase.loadMoreModule.isLoading) return
                // The list is reset and reloaded only when updateCheckPosition returns true.
                if (tabAdapter.updateCheckPosition(position)) {
                    groupId = tabAdapter.getItem(position).id
                    mAdapterCase.setNewInstance(mutableListOf())
                    pageNo = 1
                    clearCheckedCase()

                    loadCases()
                }
            }
        })
        // The default tab starts out checked, with groupId 0, before the groups request returns.
        tabAdapter.updateCheckPosition(0)
        groupId = 0

        mAdapterCase = ComposingStickCaseAdapter()
        mAdapterCase.setEmptyView(createEmptyView())
        rvCase.layoutManager = LinearLayoutManager(mContext)
        rvCase.adapter = mAdapterCase
        mAdapterCase.loadMoreModule.isEnableLoadMore = true
        // Uses the current pageNo, which onCasesLoaded has already moved forward.
        mAdapterCase.loadMoreModule.setOnLoadMoreListener { loadCases() }
        mAdapterCase.setOnItemClickListener { _, _, position ->
            checkedPosition = position
            mAdapterCase.updateCheckPosition(checkedPosition)
        }
    }

    companion object {
        /**
         * A user who is not logged in goes to the login screen instead. The extra keys must match
         * the ones read in init.
         */
        fun start(context: Context, type: Int = 0, remainCount: Int = 0, totalCount: Int = 0) {
            if (UserManager.getInstance().isLogin()) {
                context.startActivity<SelectComposingStickCaseActivity>("key_type" to type, "key_remain_count" to remainCount, "key_total_count" to totalCount)
            } else {
                LoginIndexActivity.start(context, false)
            }
        }
    }


    /**
     * A group refresh rebuilds only the tabs. A case refresh acts only when its Long group id
     * equals the shown group: it clears the list and the selection, lowers remainCount by one and
     * reloads page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEvent(event: EventBusBean) {
        if (event.tag == EventTagConfig.TAG_GROUP_REFRESH) {
            initTitle()
        } else if (event.tag == EventTagConfig.TAG_USER_COMPOSING_CASE_REFRESH) {
            if (event.object1 != null && event.object1 is Long) {
                if (groupId == (event.object1 as Long)) {
                    mAdapterCase.setNewInstance(mutableListOf())
                    clearCheckedCase()
                    remainCount--
                    pageNo = 1
                    loadCases()
                }
            }
        }
    }

}
