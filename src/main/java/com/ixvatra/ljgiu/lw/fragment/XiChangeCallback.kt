/*
 * Shows a confirmation dialog naming the xi choice to display, falling back to the model's
 * baZiOpinion.xi when the result is empty; XiChangeConfirm still gets the raw result.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.content.Context
import com.ixvatra.ljgiu.lw.dialog.WuXingConfirmDialog

class XiChangeCallback(private val fragment: CSSimpleInfoFragment) : (String) -> Unit {
    override fun invoke(result: String) {
        WuXingConfirmDialog(
            fragment.mContext,
            (("更换喜用神后，此次展示喜用神为：" + (if (result.isEmpty()) fragment.mModel.baZiOpinion.xi else result)) + "，重新排盘后将会按照系统计算进行喜用神展示，断事笔记也会根据您的选择修改。请确认是否修改？"),
            XiChangeConfirm(fragment, result)
        ).show()
    }

}
