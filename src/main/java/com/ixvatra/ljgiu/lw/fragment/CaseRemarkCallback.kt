/*
 * Stores an edited remark on the fragment's case, shows it in the remark TextView after a fixed
 * prefix, and posts the updated case on EventBus so other listeners get the change.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.widget.TextView
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import org.greenrobot.eventbus.EventBus

class CaseRemarkCallback(private val fragment: CSSimpleInfoFragment) : (String) -> Unit {

    override fun invoke(p1: String) {
        fragment.mModel.baZiUserCase.caseRemark = p1

        val view = fragment.view?.findViewById<TextView>(R.id.tv_composing_desc)
        // A null or empty remark shows the placeholder text after the prefix rather than a blank.
        view!!.text =
            ("排盘备注：" + (if (fragment.mModel.baZiUserCase.caseRemark.isNullOrEmpty()) "暂无备注"
            else fragment.mModel.baZiUserCase.caseRemark))
        EventBus.getDefault().post(
            EventBusBean(
                100013,
                fragment.mModel.baZiUserCase
            )
        )
    }
}
