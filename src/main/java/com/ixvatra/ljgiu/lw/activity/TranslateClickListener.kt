/*
 * Toggles vernacular translations in the reader from the translate button. After the shared
 * per-view click throttle, it checks in order the ancient-book feature switch, the book's
 * vernacular flag and login state, stopping at the first that fails, then flips the button's
 * selection and label and tells the adapter to show or hide translations.
 */
package com.ixvatra.ljgiu.lw.activity

import android.view.View
import android.widget.Checkable
import android.widget.Toast
import app.login.auth.UserManager
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils

class TranslateClickListener(private val targetView: View, private val minInterval: Long, private val activity: BookReadActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val curTime = System.currentTimeMillis()
        if (curTime - ViewClickKt.getLastClickTime(targetView) > minInterval || targetView is Checkable) {
            // The click time is stored before the checks, so a blocked click still starts a new
            // interval.
            ViewClickKt.setLastClickTime(targetView, curTime)

            if (!FuncSwitchUtils.isShowAncientBook()) {
                return
            }

            // Only the value 1 counts as having vernacular text; book!! throws if no book is set.
            if (activity.book!!.isHaveVernacular != 1) {
                Toast.makeText(
                    activity,
                    activity.book?.bookName + "书籍白话文正在整理中",
                    Toast.LENGTH_SHORT
                ).show()
                return
            }

            // Users who aren't logged in are sent to login and the toggle stays unchanged.
            if (!UserManager.getInstance().isLogin) {
                activity.jumpToLogin()
                return
            }
            // The button's selected flag holds the toggle state, and adapter visibility is set to
            // match it.
            if (activity.findViewById<QMUIAlphaTextView>(R.id.btn_translate).isSelected) {
                activity.findViewById<QMUIAlphaTextView>(R.id.btn_translate).isSelected = false
                activity.findViewById<QMUIAlphaTextView>(R.id.btn_translate).setText("白话文")
                activity.mAdapter.setTranslateVisible(false)
            } else {
                activity.findViewById<QMUIAlphaTextView>(R.id.btn_translate).isSelected = true
                activity.findViewById<QMUIAlphaTextView>(R.id.btn_translate).setText("已开启白话文")
                activity.mAdapter.setTranslateVisible(true)
            }
        }
    }
}
