package com.ixvatra.ljgiu.lw.activity

import VvziJu116VvziJu497u116.upgqzqu102upgqzqu1024u102.upgqzqu102upgqzqu1024u102.HJbbp1u108HJbbp1uaa6u108.G5Xciu109G5Xciu753u109_2
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.ixvatra.ljgiu.lw.R

/**
 * accept only forwards to onCatalogLoadError, which dismisses loading before showing the tip so
 * loading never stays visible.
 */
class CatalogLoadErrorConsumer(private val activity: BookReadActivity) : G5Xciu109G5Xciu753u109_2<Throwable> {
    override fun accept(t: Throwable) {
        onCatalogLoadError(t)
    }

    fun onCatalogLoadError(e: Throwable) {
        activity.dismissLoading()
        activity.showTopBarTip(activity.findViewById<QMUITopBarLayout>(R.id.topBar), "获取目录失败！")
    }
}
