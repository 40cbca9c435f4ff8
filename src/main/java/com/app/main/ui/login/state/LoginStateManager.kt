/*
 * Builds the 我的 tab. initKotlinWidget wires a fixed two-row list and the header click once, while
 * onVisible refreshes the header text from UserManager each time the tab shows. Both the header
 * click and onVisible read the session at that moment, so nothing here caches login state.
 */
package com.app.main.ui.login.state

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import app.login.auth.UserManager
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.activity.AboutUsActivity
import com.ixvatra.ljgiu.lw.adapter.MineAdapter
import com.ixvatra.ljgiu.lw.base.BaseFragment
import com.ixvatra.ljgiu.lw.entity.MineModel
import com.ixvatra.ljgiu.lw.loginAndVip.ui.LoginIndexActivity
import com.ixvatra.ljgiu.lw.loginAndVip.ui.UserActivity
import com.ixvatra.ljgiu.lw.loginAndVip.ui.VipCenterActivity
import kotlinx.android.synthetic.main.fragment_mine.*
import tai.mengzhu.circle.util.ext.ClickGuard
import tai.mengzhu.circle.util.ext.singleClick

/**
 * 我的: the login entry (signed out) or the user and the membership state (signed in), then one row
 * per screen reached from here.
 */
class LoginStateManager : BaseFragment() {

    private val mAdapter = MineAdapter()

    override fun getLayoutId(): Int = R.layout.fragment_mine

    override fun initKotlinWidget() {
        rv_mine.layoutManager = LinearLayoutManager(mContext)
        rv_mine.adapter = mAdapter
        // The click handler switches on each row's mineId, not its position, so a new row needs
        // its own id and a matching branch there.
        mAdapter.setList(
            listOf(
                MineModel(1, R.mipmap.tab3_nor, "会员中心"),
                MineModel(2, R.mipmap.tab3_nor, "关于我们")
            )
        )
        mAdapter.setOnItemClickListener { _, _, position ->
            if (ClickGuard.isFastClick()) return@setOnItemClickListener
            when (mAdapter.getItem(position).mineId) {
                1 -> VipCenterActivity.start(mContext)
                2 -> startActivity(Intent(mContext, AboutUsActivity::class.java))
            }
        }
        view_user.singleClick {
            // The choice is made at tap time, so a login finished since the tab opened leads to
            // the profile instead of the login screen.
            if (UserManager.getInstance().isLogin) {
                startActivity(Intent(mContext, UserActivity::class.java))
            } else {
                LoginIndexActivity.start(mContext, false)
            }
        }
    }

    /** The header follows the session each time the tab shows (after a login, a logout or a purchase). */
    override fun onVisible() {
        val manager = UserManager.getInstance()
        if (manager.isLogin) {
            val user = manager.user
            // An account whose loginType is "1" shows its username, and every other loginType
            // shows nickName.
            tv_user_name.text = if ("1" == user.loginType) user.username else user.nickName
            tv_vip_state.text = if (manager.isVip) manager.vipExpireText else "未开通会员"
        } else {
            tv_user_name.text = "登录/注册"
            tv_vip_state.text = "登录后同步案例"
        }
    }
}
