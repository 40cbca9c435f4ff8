package com.ixvatra.ljgiu.lw.fragment

import io.reactivex.rxjava3.functions.Consumer

import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.ixvatra.ljgiu.lw.R

class NoteSaveErrorConsumer(val fragment: NoteDuanShiFragment) :
    Consumer<Throwable?> {
    /**
     * Any error, even a null one, hides the loading tip and marks btn_save as failed. The throwable
     * itself is never inspected.
     */
    override fun accept(resp: Throwable?) {
        fragment.hideLoadingTip()
        fragment.callShowFailTip(
            fragment.requireView().findViewById<QMUIAlphaTextView>(R.id.btn_save),
            "保存失败"
        )
    }
}
