/*
 * Rewrites report HTML before display by stripping image styles and link targets, then hands the
 * result to loadWebViewContent on the main thread.
 */
package com.ixvatra.ljgiu.lw.fragment

import com.moor.imkf.lib.jsoup.Jsoup
import com.moor.imkf.lib.jsoup.nodes.Element
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CSGenerateReportFragment.setWebViewContent(content: String) {
    val doc = Jsoup.parse(content)
    val elementsByTag: List<Element>? = doc.getElementsByTag("img")
    if (elementsByTag != null) {
        for (element in elementsByTag) {
            if (element.hasAttr("style")) { // 判断是否有style属性
                element.removeAttr("style") // 删除style属性
            }
            // attr overwrites any existing width or height, so every image scales to the WebView's
            // width with its height following.
            element.attr("width", "100%").attr("height", "auto") // 设置图片的宽高
        }
    }
    val elementsByTagA = doc.getElementsByTag("a")
    if (elementsByTagA != null) {
        for (element in elementsByTagA) {
            if (element.hasAttr("href")) { // 判断是否有href属性
                element.removeAttr("href") // 删除href属性
            }
        }
    }
    val html = doc.html()
    // The WebView must be used on the main thread, while the parsing above runs on whichever
    // dispatcher called this suspend function.
    withContext(Dispatchers.Main) { loadWebViewContent(html) }
}
