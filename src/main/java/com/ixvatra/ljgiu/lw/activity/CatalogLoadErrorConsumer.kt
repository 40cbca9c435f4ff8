/*
 * Reacts to a failed reactive catalog load by hiding the activity's loading indicator and showing
 * a failure tip on its top bar.
 */
package com.ixvatra.ljgiu.lw.activity

import io.reactivex.rxjava3.functions.Consumer
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.ixvatra.ljgiu.lw.R

class CatalogLoadErrorConsumer(private val activity: BookReadActivity) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        onCatalogLoadError(t)
    }

    /**
     * The throwable is not inspected here.
     */
    fun onCatalogLoadError(e: Throwable) {
        activity.dismissLoading()
        activity.showTopBarTip(activity.findViewById<QMUITopBarLayout>(R.id.topBar), "获取目录失败！")
    }
}
