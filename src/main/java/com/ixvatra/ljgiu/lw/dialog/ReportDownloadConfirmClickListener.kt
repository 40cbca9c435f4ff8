/*
 * Handles the confirm click of a ReportDownloadDialog, using the same per-view click spacing. With
 * no selection it shows a toast and leaves the dialog open. Otherwise it closes the dialog and
 * passes three things to the dialog's onCallback: a copy of the selected results,
 * composingStickCaseModel and an encrypted string built from six yuanJu/suiYun fields.
 */
package com.ixvatra.ljgiu.lw.dialog

import android.view.View
import android.widget.Checkable
import android.widget.Toast
import app.login.auth.AesUtil
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.ixvatra.ljgiu.lw.entity.BaZiListOnSiZhuModel
import rxhttp.wrapper.utils.GsonUtil
import kotlin.collections.orEmpty

class ReportDownloadConfirmClickListener(
    val clickedView: View,
    val time: Long,
    val dialog: ReportDownloadDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val curTime = System.currentTimeMillis()
        if (curTime - ViewClickKt.getLastClickTime(clickedView) > time || clickedView is Checkable) {
            ViewClickKt.setLastClickTime(clickedView, curTime)
            val tvOk: QMUIAlphaTextView = (clickedView as QMUIAlphaTextView)
            // A null result and an empty result both lead to the toast, so onCallback only runs
            // when at least one item is selected.
            if (dialog.result.isNullOrEmpty()) {
                Toast.makeText(
                    dialog.mContext,
                    "请先选择大运、流年、流月、流日、流时",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                var map = HashMap<String, Any?>().apply {
                    put("yuanJuTianGan", dialog.yuanJuTianGan)
                    put("yuanJuDiZhi", dialog.yuanJuDiZhi)
                    put("yuanJuZhengZhu", dialog.yuanJuZhengZhu)
                    put("suiYunTianGan", dialog.suiYunTianGan)
                    put("suiYunDiZhi", dialog.suiYunDiZhi)
                    put("suiYunZhengZhu", dialog.suiYunZhengZhu)
                }
                dialog.dismiss()
                // The callback gets its own new ArrayList holding the result items, not the
                // dialog's result list itself.
                val datas = ArrayList<BaZiListOnSiZhuModel>().apply {
                    addAll(dialog.result.orEmpty())
                }
                // The map is turned into JSON and encrypted with AesUtil; the callback gets only
                // the encrypted string, never the map.
                val mapStr = AesUtil.encrypt(GsonUtil.toJson(map), "AES_KEY_PLACEHOLDER_0123456789AB")
                dialog.onCallback.invoke(datas, dialog.composingStickCaseModel, mapStr)
            }
        }
    }
}
