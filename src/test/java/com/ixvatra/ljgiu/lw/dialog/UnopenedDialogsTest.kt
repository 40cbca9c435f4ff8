/*
 * Shows three dialogs and popups and checks the results their callers receive.
 * SystemTipsSaveDialog saves its tick in preferences, CommonListPopupWindow marks and reports a
 * row, and MultiChartTableDialog pages through its tables. A single answers list collects the
 * callbacks of the first two.
 */
package com.ixvatra.ljgiu.lw.dialog

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.util.PreferenceStore
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.entity.CommonModel
import com.ixvatra.ljgiu.lw.entity.MultiChartTableChildModel
import com.ixvatra.ljgiu.lw.entity.MultiChartTableParentModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The dialogs nothing in this version opens, shown as a caller would show them. */
@RunWith(RobolectricTestRunner::class)
class UnopenedDialogsTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun saveTipsKeepsItsTickListPopupMarksAndReportsTheRowTableDialogPages() {
        // Shared by the tips dialog and the popup; the popup's assertion reads only the last
        // entry.
        val answers = mutableListOf<Any>()
        SystemTipsSaveDialog(activity).apply {
            setTipsListener(object : SystemTipsSaveDialog.TipListener {
                override fun doRightEvent(dialog: SystemTipsSaveDialog, isShow: Boolean) { answers += isShow }
                override fun doLeftEvent(systemTipsDialog: SystemTipsSaveDialog, isShow: Boolean) { answers += "left" }
            })
        }.show()
        val tips = ShadowDialog.getLatestDialog()
        // Ticks the box, so the following OK reports isShow as true and the left callback never
        // runs.
        tips.findViewById<View>(R.id.tvCancelTips).performClick()
        tips.findViewById<View>(R.id.tvOk).performClick()
        assertEquals(listOf<Any>(true), answers)
        // The tick is stored under key_cs_save_cancel_tips in the sp_name_constant preferences.
        assertEquals(true, PreferenceStore(activity, "sp_name_constant").getBoolean("key_cs_save_cancel_tips", false))

        val rows = mutableListOf(CommonModel(1, "总盘"), CommonModel(2, "财运"))
        val popup = CommonListPopupWindow(activity, rows)
        // With the argument 2, only the second row (id 2, 财运) ends up selected, as the next line
        // shows.
        popup.refreshSelectedItem(2)
        assertEquals(listOf(false, true), rows.map { it.isSelect })
        popup.setItemClickListener(object : CommonListPopupWindow.ItemClickListener {
            override fun onItemClick(popupWindow: CommonListPopupWindow, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                answers += (adapter.getItem(position) as CommonModel).title
            }
        })
        popup.showAsDropDown(activity.window.decorView)
        val list = popup.mBinding.recyclerView
        // The list is laid out by hand so that a holder for position 0 exists.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        // Clicking the first row reports its title and closes the popup.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("总盘", answers.last())
        assertFalse(popup.isShowing)

        val row = MultiChartTableParentModel("日主", listOf(MultiChartTableChildModel("丙"), MultiChartTableChildModel("甲")))
        // Four table lists are passed and the dialog starts on index 1, so it shows the second
        // list, whose two rows match the count checked below.
        MultiChartTableDialog(activity, listOf(row), listOf(row, row), listOf(), listOf(), 1).show()
        val table = ShadowDialog.getLatestDialog()
        fun title() = table.findViewById<TextView>(R.id.tvTitle).text.toString()
        assertEquals("五行个数" to 2, title() to table.findViewById<RecyclerView>(R.id.rvTable).adapter!!.itemCount)
        // tvPrevious names the page before the current one.
        assertEquals("上一个:基础合盘", table.findViewById<TextView>(R.id.tvPrevious).text.toString())
        // Moves to the next page, whose list is empty, so the count becomes 0.
        table.findViewById<View>(R.id.tvNext).performClick()
        assertEquals("神煞合盘" to 0, title() to table.findViewById<RecyclerView>(R.id.rvTable).adapter!!.itemCount)
    }
}
