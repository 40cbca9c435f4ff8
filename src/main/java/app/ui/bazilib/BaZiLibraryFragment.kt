/*
 * Shows a paged list of BaZi celebrity entries for one category, fetched by form POST and added
 * page by page through the adapter's load-more module, with pull-to-refresh starting again from
 * page 1. initKotlinWidget reads the category from the arguments, builds the adapter, starts the
 * first load and wires up refresh. The page field is shared state: loadData sends it,
 * onLoadSuccess advances it only while more pages remain, and onRefresh resets it to 1. Refresh
 * and load-more each return early while the other is in progress. VIP state is checked again on
 * visibility, on user events and on first-page loads, and it controls an unlock overlay and
 * whether list touches are intercepted.
 */
package app.ui.bazilib

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.activity.ComposingStickDetailTabActivity
import com.ixvatra.ljgiu.lw.entity.BaZiLibraryModel
import com.ixvatra.ljgiu.lw.entity.BaZiLibraryResp
import com.ixvatra.ljgiu.lw.loginAndVip.model.UserEvent
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils
import com.ixvatra.ljgiu.lw.view.FuncTipsVipView
import org.greenrobot.eventbus.ThreadMode
import rxhttp.wrapper.param.RxHttp
import com.ixvatra.ljgiu.lw.base.BaseFragment
import app.ui.core.main.adapter.BaZiLibraryAdapter
import app.login.auth.UserManager
import com.rxjava.rxlife.RxLife
import org.greenrobot.eventbus.Subscribe

@SuppressLint("SetTextI18n")
class BaZiLibraryFragment : BaseFragment() {


    companion object {
        /**
         * Stores the category under "key_type", which initKotlinWidget reads back, falling back to
         * the same default when it is missing.
         */
        fun newInstance(typeName: String): BaseFragment {
            val bundle = Bundle()
            bundle.putString("key_type", typeName)
            val fragment = BaZiLibraryFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    var type = "汉朝"
    /**
     * Starts at 1 and is sent with every request; only onLoadSuccess increments it and only
     * onRefresh resets it, so with pageCount 3 the requests are pages 1, 2, 3 and then load-more
     * ends.
     */
    var page = 1 // 下一页
    var limit = 15
    lateinit var adapter: BaZiLibraryAdapter




    override fun initKotlinWidget() {
        arguments?.run {
            type = getString("key_type") ?: "汉朝"
        }
        initAdapter()
        // Runs after initAdapter because onLoadSuccess writes to the lateinit adapter.
        loadData()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            onRefresh()
        }

    }

    override fun onVisible() {
        super.onVisible()
        refreshVipState()
    }

    fun refreshVipState() {
        // With the switch off, the overlay shows the version tip whatever the VIP status;
        // otherwise it shows the VIP tip only to users who are not VIP.
        if (!FuncSwitchUtils.isFuncSwitchOn()){
            requireView().findViewById<FuncTipsVipView>(R.id.viewVipUnlock2).run {
                visibility = View.VISIBLE
                setDialogType(TYPE_VERSION_TIP)
            }
        } else {
            val isVip = UserManager.getInstance().isVip()
            requireView().findViewById<FuncTipsVipView>(R.id.viewVipUnlock2).run {
                visibility = if (isVip) View.GONE else View.VISIBLE
                setDialogType(TYPE_VIP_TIP)
            }
        }
        // Returning true intercepts every touch for users who are not VIP, so item clicks never
        // reach the rows; the check runs on each touch, so it follows the current VIP state.
        requireView().findViewById<RecyclerView>(R.id.rvBaZiLib).addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                // 屏蔽点击事件
                return !UserManager.getInstance().isVip()
            }
        })
    }


    fun initAdapter() {
        adapter = BaZiLibraryAdapter()
        adapter.setEmptyView(createEmptyView())
        requireView().findViewById<RecyclerView>(R.id.rvBaZiLib).run {
            layoutManager = LinearLayoutManager(mContext)
            adapter = this@BaZiLibraryFragment.adapter
        }
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.setOnLoadMoreListener {
            onLoadMore()
        }
        adapter.setOnItemClickListener { _, view, position ->
            onItemClick(
                view,
                position
            )
        }
    }

    private fun onItemClick(view: View, position: Int) {
        val item = adapter.getItem(position) as BaZiLibraryModel
        ComposingStickDetailTabActivity.startBaZiCelebrity(mContext,item.id.toString(),item.sex,item.name)

    }

    private fun onLoadMore() {
        // Load-more is ignored during a refresh so that the two requests do not both change page.
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing())
            return
        loadData()

    }

    private fun onRefresh() {
        // Refresh is skipped while a load-more is running, for the same reason.
        if (adapter.loadMoreModule.isLoading) return
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(true)
        // Refresh restarts from the first page, so the reply replaces the list.
        page = 1
        loadData()
    }

    fun loadData() {
        // Sends the category, the current page and the page size; RxLife delivers the reply on the
        // main thread, tied to this fragment's lifecycle.
        RxHttp.postForm("api/baZi/getBaZiCelebrity")
            .add("appid","YOUR_APP_ID")
            .add("type",type)
            .add("page",page)
            .add("limit",limit)
            .asClass(BaZiLibraryResp::class.java)
            .to(RxLife.toMain(this@BaZiLibraryFragment))
            .subscribe({
                onLoadSuccess(it)
            },{
                onLoadError(it)
            })
    }

    private fun onLoadSuccess(it: BaZiLibraryResp) {
        hideLoading()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(false)
        // A 200 reply with empty data is treated like a failure, so on page 1 the list is cleared
        // and the empty view shows.
        if (it.code == 200 && it.data.isNotEmpty()){
            if (this.page == 1){
                adapter.setList(it.data)
                requireView().findViewById<RecyclerView>(R.id.rvBaZiLib).scrollToPosition(0)
                refreshVipState()
            } else {
                adapter.addData(it.data)
            }
            // With pageCount 3 and page 3, load-more ends and page stays 3; with page 2, page
            // becomes 3 and loading can continue.
            if (it.pageCount <= this.page){
                adapter.loadMoreModule.loadMoreEnd()
            } else {
                this.page++
                adapter.loadMoreModule.loadMoreComplete()
            }
            hideLoading()
        } else {
            onLoadFailed()
        }
    }

    private fun onLoadError(it: Throwable?) {
        onLoadFailed()

    }

    /**
     * Leaves page unchanged, so the next load-more requests the same page again.
     */
    fun onLoadFailed() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(false)
        hideLoading()
        // 页码停在失败的那一页，最小为第一页
        if (this.page < 1){
            this.page = 1
        }
        // A failed first page clears the list so the empty view shows; on later pages the loaded
        // rows are kept.
        if (this.page == 1){
            adapter.setList(null)
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
    }

    /**
     * A full-size image, scaled to fit inside its bounds, that the adapter shows when the list has
     * no rows.
     */
    fun createEmptyView(): View {
        val emptyView = ImageView(mContext)
        emptyView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        emptyView.setImageResource(com.lfueneo.ghen.R.mipmap.icon_empty)
        emptyView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        return emptyView

    }

    override fun getLayoutId(): Int = com.lfueneo.ghen.R.layout.fragment_ba_zi_lib_list

    /**
     * Runs on the main thread for each UserEvent so that a login or VIP change updates the overlay
     * and the touch blocking.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(event : UserEvent){

        refreshVipState()
    }

}
