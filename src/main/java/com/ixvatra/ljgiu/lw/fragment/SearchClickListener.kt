/*
 * Runs a new search when a click on the search view passes the debounce. A logged-out user is sent
 * to LoginIndexActivity instead. A search starts only while the adapter is not loading more and
 * the refresh layout is not refreshing. It reads et_search, then rebuilds the list from page 1
 * through the fragment's setSearchMode, setPage and loadData.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.view.View
import android.widget.Checkable
import android.widget.EditText

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.login.auth.UserManager
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.qmuiteam.qmui.util.QMUIKeyboardHelper

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.loginAndVip.ui.LoginIndexActivity

class SearchClickListener(
    private val clickedView: View,
    private val clickInterval: Long,
    private val fragment: RecordDetailFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentTime=System.currentTimeMillis()
        // Ignore clicks within clickInterval ms of the previous one; checkable views always pass
        if ((currentTime-ViewClickKt.getLastClickTime(clickedView))>clickInterval||clickedView is Checkable){
            // The time is stored only when a click passes. With clickInterval 500 and a pass at
            // 1000 ms, taps at 1400 and 1450 are dropped and one at 1600 passes.
            ViewClickKt.setLastClickTime(clickedView,currentTime)
            (clickedView as QMUIAlphaTextView).apply {
                if (UserManager.getInstance().isLogin){
                    // A click that arrives while loading or refreshing is dropped without any
                    // message.
                    if (!fragment.mAdapterCase.loadMoreModule.isLoading&&
                        !(fragment.findCachedView(R.id.refreshLayout)as SwipeRefreshLayout).isRefreshing){
                        val searchContent=(fragment.findCachedView(R.id.et_search)as EditText).text.toString()
                        // Empty text only shows a snackbar anchored on btn_edit. Whitespace counts
                        // as content because the text is not trimmed.
                        if (searchContent.isEmpty()){
                            fragment.showSnackbarOf(fragment.findCachedView(R.id.btn_edit)as QMUIAlphaImageButton,"请输入搜索内容")
                        }else{
                            QMUIKeyboardHelper.hideKeyboard((fragment.findCachedView(R.id.et_search)as EditText))
                            fragment.setSearchMode(false)
                            // The adapter is emptied and the page set to 1 before loadData, so the
                            // load starts from the first page on an empty list.
                            fragment.mAdapterCase.setNewInstance(arrayListOf())
                            fragment.setPage(1)
                            fragment.loadData()
                        }
                    }
                }else{
                    LoginIndexActivity.start(fragment.mContext,false)
                }


            }

        }
    }
}
