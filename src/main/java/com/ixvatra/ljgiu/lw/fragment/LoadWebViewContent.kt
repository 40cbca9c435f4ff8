/*
 * Shows an HTML string in the wvInformation WebView of the fragment's view, passing it as Base64
 * so that characters such as '#' or '%' are not read as URL syntax.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.util.Base64
import android.webkit.WebView
import com.ixvatra.ljgiu.lw.R

internal fun CSGenerateReportFragment.loadWebViewContent(inputContent: String) {
    val wvHtmlContent: WebView = requireView().findViewById(R.id.wvInformation)

    // 以Base64编码加载HTML内容
    wvHtmlContent.loadData(
        Base64.encodeToString(inputContent.toByteArray(), Base64.DEFAULT),
        "text/html; charset=utf-8",
        "base64"
    )
}
