package com.ixvatra.ljgiu.lw.activity

import platform.content.resources.ColorResolver
import adapter.BaseCheckableAdapter

import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.R as LwR
import com.ixvatra.ljgiu.lw.dialog.BookSettingDialog
import com.ixvatra.ljgiu.lw.entity.BookSetModel

import viewkit.properties.padding.BaZiLibraryAdapter

// 观察者
class BookSettingCallback(private val activity: BookReadActivity) : BookSettingDialog.BookSettingListener {

    override fun onColor(color: Int, setModel: BookSetModel) {
        activity.setting!!.setColor(color)
        // Only the color resolved from color_DCC398 shows the bg_book_read image; any other color
        // fills bg directly.
        if (color == ColorResolver.getColor(activity.mContext, R.color.color_DCC398)) {
            activity.findViewById<View>(LwR.id.bg).setBackgroundResource(R.mipmap.bg_book_read)
        } else {
            activity.findViewById<View>(LwR.id.bg).setBackgroundColor(color)
        }
        activity.applyThemeLater()
    }

    override fun onDefault(setModel: BookSetModel) {
        // Replaces the whole setting with setModel, then reapplies background, adapter model and
        // padding so every view matches it.
        activity.setting = setModel
        if (activity.setting!!.getColor() == ColorResolver.getColor(activity.mContext, R.color.color_DCC398)) {
            activity.findViewById<View>(LwR.id.bg).setBackgroundResource(R.mipmap.bg_book_read)
        } else {
            activity.findViewById<View>(LwR.id.bg).setBackgroundColor(activity.setting!!.getColor())
        }
        activity.applyThemeLater()
        activity.mAdapter.setModel(activity.setting!!)
        // The padding value is an index into BookReadActivity.paddings, in dp, converted to px
        // here.
        BaZiLibraryAdapter.setPadding(activity.findViewById<View>(LwR.id.ll_content) as LinearLayout,
                BaseCheckableAdapter.dpToPx(activity.mContext, BookReadActivity.paddings[activity.setting!!.getPadding()]))
    }

    override fun onFontSize(fontSize: Int, setModel: BookSetModel) {
        // fontSize is stored as an index into fontSizes; the title gets that size plus 4sp and the
        // subtitle plus 2sp, so 16 gives 20 and 18.
        activity.setting!!.setFontSize(fontSize)
        activity.mAdapter.setModel(activity.setting!!)
        (activity.findViewById<View>(LwR.id.tv_title) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, BookReadActivity.fontSizes[activity.setting!!.getFontSize()] + 4f)
        (activity.findViewById<View>(LwR.id.tv_sub) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, BookReadActivity.fontSizes[activity.setting!!.getFontSize()] + 2f)
    }

    override fun onLineSpace(lineSpace: Int, setModel: BookSetModel) {
        // Line spacing only reaches the adapter; the header views are left unchanged.
        activity.setting!!.setLineSpace(lineSpace)
        activity.mAdapter.setModel(activity.setting!!)
    }

    override fun onPadding(padding: Int, setModel: BookSetModel) {
        activity.setting!!.setPadding(padding)
        BaZiLibraryAdapter.setPadding(activity.findViewById<View>(LwR.id.ll_content) as LinearLayout,
                BaseCheckableAdapter.dpToPx(activity.mContext, BookReadActivity.paddings[padding]));
    }

}
