/*
 * Shows a read-only text explanation whose title and body come from the launching intent's "title"
 * and "key_content" extras. It also adds a back button that closes the screen.
 */
package com.ixvatra.ljgiu.lw.activity

import android.widget.Checkable
import android.widget.TextView
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.lfueneo.ghen.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.ixvatra.ljgiu.lw.ad.AdActivity

class WuYunLiuQiDetailActivity : AdActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_wu_yun_liu_qi_detail
    }

    override fun init() {
        // Uses a default title when the intent has no title extra.
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle(intent.getStringExtra("title") ?: "解析")
        // Ignore repeated taps within 400 ms
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickKt.getLastClickTime(it) > 400L || it is Checkable) {
                ViewClickKt.setLastClickTime(it, currentTimeMillis)
                finish()
            }
        }
        // A missing extra and an empty string both show the placeholder text.
        findViewById<TextView>(R.id.tvContent).text = (intent.getStringExtra("key_content") ?:"").let {
            if (it.isEmpty()) "暂无解析" else it
        }
    }
}
