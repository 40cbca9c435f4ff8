/*
 * Handles a failed save the same way as SaveErrorConsumer: accept forwards to onError, which hides
 * the saving tip, then shows the failure text in tvShuaiWangValue through the fragment.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.widget.TextView
import com.ixvatra.ljgiu.lw.R
import io.reactivex.rxjava3.functions.Consumer

class SaveErrorConsumerZero(private val fragment: CSSimpleInfoFragment) : Consumer<Throwable> {
    override fun accept(p0: Throwable) {
        onError(p0)
    }

    fun onError(throwable: Throwable) {
        fragment.hideSavingLoading()
        val view = fragment.view?.findViewById<TextView>(R.id.tvShuaiWangValue)
        fragment.invokeSetText(view, "修改失败")
    }
}
