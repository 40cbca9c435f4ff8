/*
 * Shows three small dialogs from an AppCompatActivity and records in one events list whatever each
 * dialog passes back to its caller. CommonTipsDialog fills in default texts when given null and 0.
 * MsgDialog hides its negative button when no negative text is given. EditNameDialog refuses an
 * empty name and passes a typed one back.
 */
package com.ixvatra.ljgiu.lw.dialog

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ixvatra.ljgiu.lw.R
import tai.mengzhu.circle.util.ext.lastClickTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LeafDialogsTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * Collects callback results in order, so the final assertion also checks the order in which
     * they arrived.
     */
    private val events = mutableListOf<Any>()

    private fun Dialog.text(id: Int) = requireViewById<TextView>(id).text.toString()

    @Test
    fun tipsMessageAndNameDialogsAnswerTheirCallers() {
        // as the pay screen calls it: null texts and 0 ids take the defaults
        CommonTipsDialog.showDialog(activity, null, "会员数据加载失败", null, 0, 0, "重试", 0, object : CommonTipsDialog.TipListener {
            override fun doRightEvent(thisDialog: CommonTipsDialog) { events += "retry" }
        })
        var dialog = ShadowDialog.getLatestDialog()
        // The null title and the 0 left text fall back to 提示 and 取消.
        assertEquals(listOf("提示", "取消"), listOf(dialog.text(R.id.tvTitle), dialog.text(R.id.tvLeftBtn)))
        // The right button calls doRightEvent and also dismisses the dialog.
        dialog.requireViewById<View>(R.id.tvRightBtn).performClick()
        assertFalse(dialog.isShowing)

        MsgDialog(activity, "版本不支持查看，请联系客服！", "温馨提示", positive = "我知道了", isCanCancel = false) { events += it }.show()
        dialog = ShadowDialog.getLatestDialog()
        // With no negative text given, tvNegative is hidden.
        assertEquals(View.GONE, dialog.requireViewById<View>(R.id.tvNegative).visibility)
        // The callback receives 1 for the positive button, as the final list shows.
        dialog.requireViewById<View>(R.id.tvPositive).performClick()

        EditNameDialog(activity) { events += it }.show()
        dialog = ShadowDialog.getLatestDialog()
        // An empty name adds nothing to events.
        dialog.requireViewById<View>(R.id.tvRightBtn).performClick() // empty: refused
        dialog.requireViewById<EditText>(R.id.etName).setText("张三")
        // Resetting lastClickTime stops the click guard from dropping this second tap on the same
        // button.
        dialog.requireViewById<View>(R.id.tvRightBtn).lastClickTime = 0
        dialog.requireViewById<View>(R.id.tvRightBtn).performClick()
        // "retry" comes from the tips dialog, 1 from MsgDialog and 张三 from EditNameDialog.
        assertEquals(listOf("retry", 1, "张三"), events)
        assertFalse(dialog.isShowing)
    }
}
