/*
 * Applies changes from the reading-settings dialog to a BookReadActivity. Each callback writes the
 * new value into the activity's shared setting object and then refreshes only the views that value
 * affects. Font size and line spacing reach the content list through the adapter's updateSetting,
 * padding is set on the content layout, and color changes the background before applyTheme runs.
 * The setModel argument is read only by onDefault, where it replaces the whole setting. Every
 * other callback dereferences activity.setting with !!, so it must already be set.
 */
package com.ixvatra.ljgiu.lw.activity

import androidx.core.content.ContextCompat
import androidx.core.view.setPadding
import com.qmuiteam.qmui.util.QMUIDisplayHelper

import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.R as LwR
import com.ixvatra.ljgiu.lw.dialog.BookSettingDialog
import com.ixvatra.ljgiu.lw.entity.BookSetModel


// 观察者
class BookSettingCallback(private val activity: BookReadActivity) : BookSettingDialog.BookSettingListener {

    override fun onColor(color: Int, setModel: BookSetModel) {
        activity.setting!!.color = color
        // A color equal to the color resource R.color.color_DCC398 gets the image background; any
        // other color is set as a flat background color.
        if (color == ContextCompat.getColor(activity.mContext, R.color.color_DCC398)) {
            activity.findViewById<View>(LwR.id.bg).setBackgroundResource(R.mipmap.bg_book_read)
        } else {
            activity.findViewById<View>(LwR.id.bg).setBackgroundColor(color)
        }
        activity.applyTheme()
    }

    override fun onDefault(setModel: BookSetModel) {
        // This swaps in the dialog's model by reference, so later callbacks change this same
        // object.
        activity.setting = setModel
        if (activity.setting!!.color == ContextCompat.getColor(activity.mContext, R.color.color_DCC398)) {
            activity.findViewById<View>(LwR.id.bg).setBackgroundResource(R.mipmap.bg_book_read)
        } else {
            activity.findViewById<View>(LwR.id.bg).setBackgroundColor(activity.setting!!.color)
        }
        activity.applyTheme()
        // Every field may change on reset, so the adapter and the content padding are refreshed
        // here too, unlike in onColor.
        activity.mAdapter.updateSetting(activity.setting!!)
        (activity.findViewById<View>(LwR.id.ll_content) as LinearLayout).setPadding(QMUIDisplayHelper.dp2px(activity.mContext, BookReadActivity.paddings[activity.setting!!.padding]))
    }

    override fun onFontSize(fontSize: Int, setModel: BookSetModel) {
        // fontSize is an index into BookReadActivity.fontSizes, so it must be in range. If
        // fontSizes[i] were 16, the title would be 20sp and the subtitle 18sp.
        activity.setting!!.fontSize = fontSize
        activity.mAdapter.updateSetting(activity.setting!!)
        (activity.findViewById<View>(LwR.id.tv_title) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, BookReadActivity.fontSizes[activity.setting!!.fontSize] + 4f)
        (activity.findViewById<View>(LwR.id.tv_sub) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, BookReadActivity.fontSizes[activity.setting!!.fontSize] + 2f)
    }

    override fun onLineSpace(lineSpace: Int, setModel: BookSetModel) {
        activity.setting!!.lineSpace = lineSpace
        activity.mAdapter.updateSetting(activity.setting!!)
    }

    override fun onPadding(padding: Int, setModel: BookSetModel) {
        // padding indexes BookReadActivity.paddings in dp; dp2px converts it and it is applied to
        // all four sides. The adapter is not notified here.
        activity.setting!!.padding = padding
        (activity.findViewById<View>(LwR.id.ll_content) as LinearLayout).setPadding(QMUIDisplayHelper.dp2px(activity.mContext, BookReadActivity.paddings[padding]));
    }

}
