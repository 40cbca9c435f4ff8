/*
 * Shows a paged list of membership benefits fetched from the server, and lets the user start a
 * purchase from the same screen. initViews reads the starting index from the intent, wires the
 * back button and calls loadPrivileges; a successful response goes to showBenefits, which builds
 * one tab per benefit and keeps the tabs, the details pager, the title and the detail text in
 * step. currentIndex is shared by initViews, showBenefits and syncTabs. Purchases run from
 * vipPrivilegeBtnClick through handlePurchase to showPayWayDialog, which hands off to doPay from
 * BasePayActivity.
 */
package com.ixvatra.ljgiu.lw.loginAndVip.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.Checkable
import com.google.android.material.tabs.TabLayout
import com.ixvatra.ljgiu.lw.activity.PrivacyActivity
import com.ixvatra.ljgiu.lw.dialog.BuyProtocolTipDialog
import com.ixvatra.ljgiu.lw.dialog.CommonTipsDialog
import com.ixvatra.ljgiu.lw.dialog.PayWayDialog
import com.ixvatra.ljgiu.lw.entity.AppVipBenefitsModel
import com.ixvatra.ljgiu.lw.entity.AppVipBenefitsResp
import com.ixvatra.ljgiu.lw.loginAndVip.model.VipGoodsModel
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils
import com.youth.banner.listener.OnPageChangeListener
import tai.mengzhu.circle.util.ext.ClickGuard
import tai.mengzhu.circle.util.ext.ViewClickKt
import app.login.auth.UserManager
import com.rxjava.rxlife.RxLife
import kotlinx.android.synthetic.main.activity_vip_privilege.*
import rxhttp.wrapper.param.RxHttp
import org.jetbrains.anko.startActivity

class VipPrivilegeActivity : BasePayActivity() {

    /**
     * Index of the benefit to show first. It comes from the intent extra and is reset to 0 in
     * showBenefits when it lies past the end of the list.
     */
    private var currentIndex = 0

    override fun initViews() {
        // Negative extras are clamped here, so -3 becomes 0. An index that is too large can only
        // be caught later, once the list size is known.
        currentIndex = Math.max(intent.getIntExtra("key_index", 0), 0)
        topBars.setTitle("会员权益").setTextColor(Color.BLACK)
        val leftButton = topBars.addLeftImageButton(
            com.lfueneo.ghen.R.mipmap.icon_back,
            com.lfueneo.ghen.R.id.top_bar_left_image
        )
        leftButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // ignore repeated clicks within 400 ms; checkable views always pass
            if (currentTimeMillis - ViewClickKt.getLastClickTime(leftButton) > 400L || leftButton is Checkable) {
                // The time is recorded only for accepted clicks, so during a burst of taps the 400
                // ms window is measured from the last accepted one.
                ViewClickKt.setLastClickTime(leftButton, currentTimeMillis)
                confirmExit()
            }
        }
        loadPrivileges()

    }

    fun confirmExit() {
        // Only users who are not logged in get the confirmation dialog, and logged-in users leave
        // at once. In the dialog, the left handler finishes the activity and the right handler is
        // empty, so choosing it keeps the page open.
        if (!UserManager.getInstance().isLogin) {
            CommonTipsDialog.showDialog(
                mContext,
                content = "确认退出页面，放弃使用“产品功能“吗？",
                leftText = "仍然退出",
                rightText = "继续购买",
                rightTextColor = com.lfueneo.ghen.R.color.white,
                listener = object : CommonTipsDialog.TipListener {
                    override fun doLeftEvent(dialog: CommonTipsDialog) {
                        finish()
                    }

                    override fun doRightEvent(dialog: CommonTipsDialog) {
                    }
                },
                rightBtnBgColor = com.lfueneo.ghen.R.drawable.shape_red_right_bottom_solid8
            )
            return
        }
        finish()
    }

    override fun getTipView(): View = topBars

    @SuppressLint("SetTextI18n")
    override fun showRetentionDialog(status: Int) {
        // Only status 10002 is handled here. When at least one goods item is loaded, the price and
        // the name of selectedGoods are written into the price views, and the name gets a fixed
        // unit prefix.
        if (status == 10002) {
            if (vipGoodsList.isNotEmpty()) {
                totalPrice.text = selectedGoods?.productPrice

                vipName.text = "元/" + selectedGoods?.productName
            }
        }
    }

    fun loadPrivileges() {
        showLoadingMessage("正在加载")
        // The loading message is dismissed on success and on error alike. Only code 200 fills the
        // screen; other codes and errors leave it empty with no message.
        RxHttp.postForm("api/getAppVipBenefits")
            .add("appid", "YOUR_APP_ID")
            .add("channel", getString(com.lfueneo.ghen.R.string.channel))
            .add("versionCode", 204)
            .asClass(AppVipBenefitsResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ resp ->
                dismissLoading()
                if (resp.code == 200) {
                    showBenefits(resp.`object`)
                }
            }, { throwable ->
                dismissLoading()
            })
    }

    fun showBenefits(list: List<AppVipBenefitsModel>) {
        // With 3 benefits and currentIndex 5, the index falls back to 0. The list must hold at
        // least one entry, because index 0 is read next.
        if (currentIndex >= list.size) {
            currentIndex = 0
        }
        var current = list[currentIndex] as AppVipBenefitsModel
        topBars.setTitle(current.functionName).setTextColor(Color.BLACK)
        qiv_item_tv.text = current.details
        // Tabs are added in list order, so a tab's position equals both its list index and its
        // pager position.
        list.forEach {
            tl_privilege.addTab(tl_privilege.newTab().also { newTab ->
                newTab.text = it.functionName
            })
        }
        vip_privilege_details.setData(list)
        // Each listener first checks whether the other view already shows the position before
        // moving it. Without that check, a tab change that moves the pager would fire the page
        // listener back. Both listeners then refresh the pager, the detail text and the title.
        tl_privilege.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val currentTabPosition = tl_privilege.selectedTabPosition
                if (vip_privilege_details.currentItem != currentTabPosition) {
                    vip_privilege_details.setCurrentItem(currentTabPosition)
                    vip_privilege_details.refreshData(currentTabPosition)
                    // current is a captured local shared by both listeners, so it always holds the
                    // benefit shown last.
                    current = list[currentTabPosition]
                    qiv_item_tv.text = current.details
                    topBars.setTitle(current.functionName)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

        })
        vip_privilege_details.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Mirror of the tab listener: a swipe selects the matching tab unless that tab is
                // already selected.
                if (tl_privilege.selectedTabPosition != position) {
                    tl_privilege.selectTab(tl_privilege.getTabAt(position))
                    vip_privilege_details.refreshData(position)
                    current = list[position]
                    qiv_item_tv.text = current.details
                    topBars.setTitle(current.functionName)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

        })

        if (currentIndex != 0) {
            // The jump is posted so it runs after the newly added tabs are laid out. Index 0 is
            // skipped because the first page is already shown.
            tl_privilege.post { syncTabs() }
        }

    }

    private fun syncTabs() {
        // The pager jumps without animation, and the tab strip's indicator is moved to the same
        // index.
        vip_privilege_details.setCurrentItem(currentIndex, false)
        tl_privilege.setScrollPosition(currentIndex, 0f, true)
    }

    override fun getPageType(): Int = BasePayActivity.PageTypeEnum.PAGE_TYPE_VIP.type
    override fun getLayoutId(): Int = com.lfueneo.ghen.R.layout.activity_vip_privilege

    override fun onVipConfigFailed(code: Int) {

    }


    /**
     * Checks run in this order: the fast-click guard, the userId "0" case that shows a tip, then
     * an empty trade number that shows an error. If the agreement box is checked, payment starts
     * directly. Otherwise the protocol dialog's doBuy marks the box selected and then starts
     * payment.
     */
    fun handlePurchase(tradeNo: String?, vipGoods: VipGoodsModel? = selectedGoods) {
        if (ClickGuard.isFastClick()) {
            return
        }
        if (UserManager.getInstance().userId == "0") {
            showTip(topBars, "您已经是永久会员了")
            return
        }
        if (tradeNo.isNullOrEmpty()) {
            showErrorTip(topBars, "会员数据加载失败")
            return
        }
        if (buyKnowCheck.isChecked) {
            showPayWayDialog(tradeNo)
        } else {
            BuyProtocolTipDialog.showDialog(mContext, object : BuyProtocolTipDialog.TipListener {
                override fun doBuy() {
                    buyKnowCheck.isSelected = true
                    showPayWayDialog(tradeNo)
                }
            })
        }
    }


    fun showPayWayDialog(tradeNo: String?, vipGoods: VipGoodsModel? = selectedGoods) {
        // When payMethod is 1, the user picks the method in a dialog and "wxpay" passes true to
        // doPay. For any other value the flag is whether payMethod equals 2, so 2 gives true and 0
        // gives false.
        if (FuncSwitchUtils.payMethod() == 1) {
            PayWayDialog(mContext) { payType ->
                doPay(TextUtils.equals("wxpay", payType), vipGoods)
            }.show()
        } else {
            doPay(FuncSwitchUtils.payMethod() == 2, vipGoods)
        }
    }


    @SuppressLint("SetTextI18n")
    fun vipPrivilegeBtnClick(view: View) {
        // For openVip, the value from getCurrentPrice is used as the trade number. buyKnow opens
        // PrivacyActivity with 2, and clicks on other views are ignored.
        if (view == openVip) {
            var tradeNo = getCurrentPrice()
            handlePurchase(tradeNo)
        } else if (view == buyKnow) {
            PrivacyActivity.start(this, 2)
        }
    }


    companion object {
        fun start(context: Context?, index: Int = 0) {
            // Callers who are not VIP are sent to LoginIndexActivity instead. A null context is
            // ignored. The index travels as "key_index" and is read back in initViews.
            if (!UserManager.getInstance().isVip) {
                LoginIndexActivity.start(context, false)
                return
            }
            if (context != null) {
                context.startActivity<VipPrivilegeActivity>("key_index" to index)
            }
        }
    }
}
