/*
 * Asks the user to confirm a new ji choice in a WuXingConfirmDialog, passing a SaveNoteAction
 * built with the same result as the dialog's action.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.content.Context
import com.ixvatra.ljgiu.lw.dialog.WuXingConfirmDialog

class NoteConfirmCallback(private val fragment: CSSimpleInfoFragment) : (String) -> Unit {
    override fun invoke(result: String) {
        // An empty result shows the model's current ji in the message, yet the action still
        // receives the empty string.
        WuXingConfirmDialog(
            fragment.mContext,
            (
                        (
                                "更换忌用神后，此次展示忌用神为：" + (
                                        if (result.isEmpty()) fragment.mModel.baZiOpinion.ji else result
                                        )
                                ) + "，重新排盘后将会按照系统计算进行忌用神展示，断事笔记也会根据您的选择修改。请确认是否修改？"
                        ),
            SaveNoteAction(fragment, result)
        ).show()
    }

}
