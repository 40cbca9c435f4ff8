/*
 * Handles a tap on the directory button: it drops taps that come too quickly, then fetches the
 * current book's catalogue and shows it in a BookDirectoryDialog. The last-click time is stored
 * per view through ViewClickKt. The request is delivered on the main thread and bound to the
 * activity through RxLife.toMain. Choosing an entry writes directory and subTitle back to the
 * activity, empties the list and calls loadContent. A non-200 or empty reply shows a tip on the
 * top bar instead, and request errors go to CatalogLoadErrorConsumer.
 */
package com.ixvatra.ljgiu.lw.activity

import tai.mengzhu.circle.util.ext.ViewClickKt
import com.rxjava.rxlife.RxLife

import android.view.View
import android.widget.Checkable

import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.ixvatra.ljgiu.lw.R as LwR
import com.ixvatra.ljgiu.lw.dialog.BookDirectoryDialog
import com.ixvatra.ljgiu.lw.entity.BookDirectoryResp

import rxhttp.wrapper.param.RxHttp

class DirectoryClickListener(
    private val targetView: View,
    private val interval: Long,
    private val activity: BookReadActivity   // 传入 Activity 引用
) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = ViewClickKt.getLastClickTime(targetView)
        val timeDiff = currentTime - lastClickTime

        // Example: interval 1000, last click at 10000, now 10500 gives a diff of 500, so the tap
        // is dropped. A Checkable target always passes.
        if (timeDiff > interval || targetView is Checkable) {
            // The time is recorded before the request starts, so taps during loading fall inside
            // the window.
            ViewClickKt.setLastClickTime(targetView, currentTime)

           val itemDirectory = (targetView as QMUIAlphaTextView)

            // The success branch dismisses this loading indicator first, before it checks the
            // reply.
            activity.showLoading()

            val postReq = RxHttp.get("api/baZi/getBoosCatalogue")
            // book must be non-null here, and again when the dialog is built.
            postReq.add("bookId", activity.book!!.id)
            postReq.add("appid", "YOUR_APP_ID")
            val request = postReq
                .asClass(BookDirectoryResp::class.java)
                .to(RxLife.toMain(activity))
            request
                .subscribe(
                    { resp ->
                        activity.dismissLoading()
                        // A dialog opens only for code 200 with a non-null, non-empty obj list.
                        // The current directory and subTitle are passed in as well.
                        if (resp.code == 200 && resp.obj != null && resp.obj.isNotEmpty()) {
                            BookDirectoryDialog(
                                activity.mContext,
                                activity.book!!.bookName,
                                resp.obj,
                                activity.directory,
                                activity.subTitle
                            ) { directory, subTitle, dialog ->
                                dialog.dismiss()
                                activity.directory = directory
                                activity.subTitle = subTitle
                                // The list is emptied before loadContent, so it starts blank for
                                // the newly chosen entry.
                                activity.mAdapter.removeEmptyView()
                                activity.mAdapter.setNewInstance(ArrayList())
                                activity.loadContent()
                            }.show()
                        } else {
                            // When msg is null or empty, the failure text ends with a full-width
                            // exclamation mark. Otherwise it ends with a full-width colon and the
                            // server's msg.
                            activity.showTip(
                                activity.findViewById<QMUITopBarLayout>(LwR.id.topBar),
                                "获取目录失败" + (if (resp.msg.isNullOrEmpty())  "！" else  "：" + resp.msg)
                            )
                        }
                    },
                    CatalogLoadErrorConsumer(activity)
                )
        }
    }
}
