/*
 * Shows a fixed, scrollable list of illustrated steps for allowing an app to install from outside
 * sources. init() sets the title and a back button that ignores repeat taps within 400 ms. It then
 * attaches a vertical list to an InstallGuideAdapter and fills it with getGuideSteps(). Callers
 * open the screen through start(), which passes no extras.
 */
package com.ixvatra.ljgiu.lw.activity

import org.jetbrains.anko.internals.AnkoInternals
import tai.mengzhu.circle.util.ext.ViewClickKt
import adapter.InstallGuideAdapter

import android.content.Context
import android.view.View
import android.widget.Checkable

import androidx.recyclerview.widget.LinearLayoutManager

import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.base.BaseActivity
import com.ixvatra.ljgiu.lw.entity.InstallGuideModel

import kotlinx.android.synthetic.main.activity_install_guide.*

class InstallGuideActivity : BaseActivity() {
    override fun init() {
        topBar.setTitle("无法安装教程")
        val backButton: View = topBar.addLeftBackImageButton()
        // 400毫秒内的重复点击忽略
        backButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A tap counts only if more than 400 ms have passed since the last accepted one, or if
            // the view is Checkable. For example, with the last tap at 1000 ms, a tap at 1300 ms
            // (gap 300) is ignored and leaves the stored time unchanged, while a tap at 1500 ms
            // (gap 500) is accepted.
            if (currentTimeMillis - ViewClickKt.getLastClickTime(backButton) > 400L || backButton is Checkable) {
                // The time is stored before finish() runs, so a second tap that arrives as the
                // screen closes falls inside the window.
                ViewClickKt.setLastClickTime(backButton, currentTimeMillis)
                finish()
            }
        }
        // 初始化适配器
        val adapter = InstallGuideAdapter().apply {
            // The layout manager and adapter are attached inside apply, before setList is called,
            // so the data goes to a list that is already wired.
            rVGuide.layoutManager = LinearLayoutManager(mContext)
            rVGuide.adapter = this
        }
        adapter.setList(getGuideSteps())
    }

    // Builds a new list on each call, and the list order is the display order. Entries given only
    // imageRes and noteContent have no step label and come directly after a numbered step. Entries
    // whose first two strings are empty form separator or heading rows before the extra steps
    // eight to ten.
    fun getGuideSteps(): ArrayList<InstallGuideModel> = arrayListOf(
        InstallGuideModel(
            "第一步",
            "进入设置",
            imageRes = R.mipmap.ic_guide_operate01,
        ),
        InstallGuideModel(
            "第二步",
            "找到安全设置",
            "在设置中，找到并点击“安全“或”安全和隐私”选项",
            R.mipmap.ic_guide_operate02,
        ),
        InstallGuideModel(
            "第三步",
            "更多安全设置",
            "点击进入安全设置中心",
            R.mipmap.ic_guide_operate03,
        ),
        InstallGuideModel(
            "第四步",
            "外部来源应用下载",
            "将外部来源应用下载开关开启，并授权同意",
            R.mipmap.ic_guide_operate04,
        ),
        InstallGuideModel(
            imageRes = R.mipmap.ic_guide_operate04_1,
            noteContent = "系统可能会弹出提示，点击开启关闭该功能。",
        ),

        InstallGuideModel(
            "第五步",
            "安装外部来源应用",
            "安装外部来源应用",
            R.mipmap.ic_guide_operate05,
        ),

        InstallGuideModel(
            "第六步",
            "找到示例APP",
            "将示例APP的授权开关开启",
            R.mipmap.ic_guide_operate06,
        ),
        InstallGuideModel(
            imageRes = R.mipmap.ic_guide_operate06_1,
            noteContent = "点击允许安装应用",
        ),
        InstallGuideModel(
            imageRes = R.mipmap.ic_guide_operate06_2,
            noteContent = "系统可能会弹出提示，点击开启关闭该功能。",
        ),
        InstallGuideModel(
            "第七步",
            "安装应用",
            "开启后，即可安装来自非官方渠道的应用",
        ),
        InstallGuideModel("", "", "\ufe4e\ufe4e\ufe4e\ufe4e\ufe4e\ufe4e\ufe4e\ufe4e\ufe4e\ufe4e\ufe4e\ufe4e\ufe4e\ufe4e\ufe4e"),
        InstallGuideModel(
            "", "", "华为还是无法安装？请查看以下步骤"
        ),

        InstallGuideModel(
            "第八步",
            "打开设置并找到：系统与更新。",
            "",
            R.mipmap.ic_guide_operate07,
        ),
        InstallGuideModel(
            "第九步",
            "打开系统与更新找到：纯净模式。",
            "",
            R.mipmap.ic_guide_operate08,
        ),
        InstallGuideModel(
            "第十步",
            "进入纯净模式关闭开关，即可正常下载。",
            "",
            R.mipmap.ic_guide_operate09,
        )
    )

    override fun getLayoutId(): Int {
        // The layout must contain the topBar and rVGuide views that init() uses through the
        // synthetic import.
        return R.layout.activity_install_guide
    }

    companion object {
        fun start(context: Context) {
            AnkoInternals.internalStartActivity(context, InstallGuideActivity::class.java, arrayOf())
        }
    }

}
