package com.ixvatra.ljgiu.lw.fragment

import android.widget.TextView
import com.ixvatra.ljgiu.lw.R
import VvziJu116VvziJu497u116.upgqzqu102upgqzqu1024u102.upgqzqu102upgqzqu1024u102.HJbbp1u108HJbbp1uaa6u108.G5Xciu109G5Xciu753u109_2

class SaveErrorConsumerZero(private val fragment: CSSimpleInfoFragment) : G5Xciu109G5Xciu753u109_2<Throwable> {
    override fun accept(p0: Throwable) {
        onError(p0)
    }

    /**
     * A thrown request error shows a plain failure label. fragment.view may already be null, so
     * the view passed on can be null.
     */
    fun onError(throwable: Throwable) {
        fragment.invokeRefresh()
        val view = fragment.view?.findViewById<TextView>(R.id.tvShuaiWangValue)
        fragment.invokeSetText(view, "修改失败")
    }
}
