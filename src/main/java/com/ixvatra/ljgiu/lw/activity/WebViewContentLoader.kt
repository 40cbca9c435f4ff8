/*
 * Parsing and rewriting run in the caller's coroutine context; only the WebView load switches to
 * the main dispatcher, since views must be touched on the UI thread.
 */
package com.ixvatra.ljgiu.lw.activity

import android.util.Base64
import android.webkit.WebView
import com.moor.imkf.lib.jsoup.Jsoup
import com.ixvatra.ljgiu.lw.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 设置图文wv的内容。
 * 图片去掉style并撑满宽度，链接去掉href，然后在主线程以base64加载到WebView。
 */
internal suspend fun loadWebViewContent(activity: CSReportDetailActivity, inputStr: String) {
    val doc = Jsoup.parse(inputStr)
    val elementsByTag = doc.getElementsByTag("img")
    elementsByTag?.forEach {element->
        if (element.hasAttr("style")) {
            element.removeAttr("style")
        }
        // attr overwrites any existing width or height value.
        element.attr("width", "100%")
            .attr("height","auto")
    }
    val elementsByTag1 = doc.getElementsByTag("a")
    elementsByTag1?.forEach {element->
        if (element.hasAttr("href")) {
            element.removeAttr("href")
        }
    }
    val result = doc.html()
    withContext(Dispatchers.Main) {
        // toByteArray encodes UTF-8, matching the declared charset; the base64 flag makes loadData
        // decode the payload rather than read it as URL-escaped text.
        activity.findViewById<WebView>(R.id.wvInformation).loadData(
            Base64.encodeToString(result.toByteArray(), Base64.DEFAULT),
            "text/html; charset=utf-8", "base64"
        );
    }
}
