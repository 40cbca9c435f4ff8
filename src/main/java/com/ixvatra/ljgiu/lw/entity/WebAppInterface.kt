package com.ixvatra.ljgiu.lw.entity

import android.content.Context
import android.webkit.JavascriptInterface
import com.ixvatra.ljgiu.lw.base.BaseActivity

/** The object the H5 pay page reaches as "AndroidJs"; the page's loading dialog is the screen's own. */
class WebAppInterface(private val context: Context) {
    @JavascriptInterface
    fun hideLoadingDialog() {
        (context as? BaseActivity)?.dismissLoading()
    }
}
