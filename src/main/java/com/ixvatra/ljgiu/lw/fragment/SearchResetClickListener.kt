/*
 * Reloads the list from page 1 with no login check once a click passes the debounce. The reload is
 * skipped while the adapter is loading more or the refresh layout is refreshing. It follows
 * SearchClickListener's reload steps but calls setSearchMode with true and never reads the
 * et_search text.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.view.View
import android.widget.Checkable
import android.widget.EditText

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import tai.mengzhu.circle.util.ext.ViewClickKt
import com.qmuiteam.qmui.util.QMUIKeyboardHelper

import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.ixvatra.ljgiu.lw.R

class SearchResetClickListener(
    private val clickedView: View,
    private val clickInterval: Long,
    private val fragment: RecordDetailFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
      val currentTime=System.currentTimeMillis()
       // Ignore clicks within clickInterval ms of the previous one; checkable views always pass
       if ((currentTime-ViewClickKt.getLastClickTime(clickedView))>clickInterval||clickedView is Checkable){
           ViewClickKt.setLastClickTime(clickedView,currentTime)
           (clickedView as QMUIAlphaTextView).apply {
               if (!fragment.mAdapterCase.loadMoreModule.isLoading&&
                   !(fragment.findCachedView(R.id.refreshLayout)as SwipeRefreshLayout).isRefreshing){
                   // The keyboard is hidden, but the text in et_search stays as typed.
                   QMUIKeyboardHelper.hideKeyboard((fragment.findCachedView(R.id.et_search)as EditText))
                   fragment.setSearchMode(true)
                   // The adapter is emptied and the page set to 1 before loadData, so the reload
                   // starts over at the first page.
                   fragment.mAdapterCase.setNewInstance(arrayListOf())
                    fragment.setPage(1)
                    fragment.loadData()
               }
           }

       }


    }
}
