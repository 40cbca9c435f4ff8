/*
 * Throttles taps on a text view and branches on the user's membership. Members open the senior tab
 * screen with the fragment's first basic list passed as JSON, and everyone else gets the
 * fragment's period selection reset.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.view.View
import android.widget.Checkable
import com.google.gson.Gson
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.ixvatra.ljgiu.lw.activity.IntelligentSiZhuSeniorTabActivity
import app.login.auth.UserManager
import tai.mengzhu.circle.util.ext.lastClickTime

class SeniorTabClickListener (val target: View, val interval: Long,val seniorFragment:CSSeniorInfoFragment) : View.OnClickListener {
    override fun onClick(v: View) {//单击事件
        val currentTime = System.currentTimeMillis()//获取点击的时间
        //判断当前时间点击时间的差距
        if (currentTime - target.lastClickTime > interval || target is Checkable) {
            target.lastClickTime = currentTime //更新最后一次点击的时间
            (target as QMUIAlphaTextView).let {
                if (UserManager.getInstance().isVip()) {
                    IntelligentSiZhuSeniorTabActivity.start(
                        seniorFragment.mContext,
                        Gson().toJson(seniorFragment.mAdapterBasic1.data))
                }else{
                    seniorFragment.resetDaYun()
                }
            }
        }
    }
}
