/*
 * Shows a dialog that pages through image resource ids, with a circle indicator, a close icon and
 * a button that opens VipPayActivity. showDialog constructs and shows it. onCreate inflates the
 * vip layout, sets the window width, turns off back-key and outside-touch dismissal, then calls
 * initEvent. initEvent sets up the pager and indicator, then the two click handlers. The button
 * ignores rapid repeat taps by keeping a last-click time per view through ViewClickKt.
 */
package com.ixvatra.ljgiu.lw.dialog

import net.lucode.hackware.magicindicator.ViewPagerHelper
import androidx.core.content.ContextCompat
import com.ixvatra.ljgiu.lw.adapter.ExampleImagePagerAdapter
import tai.mengzhu.circle.util.ext.ViewClickKt

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import com.lfueneo.ghen.R
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.ixvatra.ljgiu.lw.R.id
import com.ixvatra.ljgiu.lw.loginAndVip.ui.VipPayActivity
import net.lucode.hackware.magicindicator.buildins.circlenavigator.ScaleCircleNavigator

import net.lucode.hackware.magicindicator.MagicIndicator

class FuncTipsExampleVipDialog constructor(
    context: Context,
    private var listExampleImg: List<Int> = mutableListOf()
) :
    Dialog(context, R.style.CustomDialog) {

    companion object {

        fun showDialog(context: Context, listExampleImg: List<Int>) {
            FuncTipsExampleVipDialog(context, listExampleImg).show()
        }

    }

    private fun initBanner() {
        val adapter = ExampleImagePagerAdapter(context, listExampleImg)
        findViewById<ViewPager>(id.vpCard).adapter = adapter
        adapter.notifyDataSetChanged()
        initMagicIndicator()
    }

    /**
     * This looks up vpCard, ivClose, magicIndicator and btn_vip by id, so the vip layout must
     * contain all four.
     */
    private fun initEvent() {
        initBanner()
        findViewById<ImageView>(id.ivClose).setOnClickListener {
            dismiss()
        }
        // Because btnVip is typed as View, the Checkable test below checks the runtime class of
        // the view.
        val btnVip: View = findViewById<QMUIAlphaTextView>(id.btn_vip)
        btnVip.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // ignore repeated taps within 400 ms; checkable views always pass
            if (currentTimeMillis - ViewClickKt.getLastClickTime(btnVip) > 400L || btnVip is Checkable) {
                // The time is stored before the activity starts. A second tap 250 ms later fails
                // the check because 250 is not greater than 400, and a gap of exactly 400 ms is
                // also ignored.
                ViewClickKt.setLastClickTime(btnVip, currentTimeMillis)
                // The activity is started from the dialog's context, and the dialog is then
                // dismissed so it is not left open behind the pay screen.
                VipPayActivity.start(context)
                dismiss()
            }
        }
    }

    private fun initMagicIndicator() {
        val navigator = ScaleCircleNavigator(context)
        // Each image gets one circle, so four images give four circles.
        navigator.setCircleCount(listExampleImg.size)
        navigator.setNormalCircleColor(Color.LTGRAY)
        navigator.setSelectedCircleColor(ContextCompat.getColor(context, R.color.colorPrimary))
        // A circle tap passes its index, and the pager jumps to that page.
        navigator.setCircleClickListener {
            findViewById<ViewPager>(id.vpCard).currentItem = it
        }
        findViewById<MagicIndicator>(id.magicIndicator).navigator = navigator
        // keep the indicator in sync with the pager
        ViewPagerHelper.bind(findViewById<MagicIndicator>(id.magicIndicator), findViewById<ViewPager>(id.vpCard))
        findViewById<ViewPager>(id.vpCard).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
            }

        })
    }

    // dialog takes 85% of the screen width
    private fun setWidth() {
        var dialogWindow = window
        val m = dialogWindow?.windowManager
        val d = m?.defaultDisplay
        val p = dialogWindow?.attributes
        val size = Point()
        d?.getSize(size)
        // A display 720 px wide yields a dialog width of (720 * 0.85).toInt() = 612 px.
        p?.width = (size.x * 0.85).toInt()
        dialogWindow?.attributes = p
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_func_tips_example_vip)
        setWidth()
        // With both flags false, only the close icon or the VIP button dismisses the dialog from
        // within it.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        initEvent()
    }
}
