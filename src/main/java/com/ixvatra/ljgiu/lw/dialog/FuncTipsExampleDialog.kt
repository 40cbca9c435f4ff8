/*
 * Shows a dialog that pages through a list of image resource ids, with a row of circles below the
 * pager marking the current page. showDialog builds and shows it. onCreate then inflates the
 * layout, sets the window width, blocks dismissal by back key and outside touch, and calls
 * initEvent to wire the pager, indicator and close icon. The pager adapter and the indicator's
 * circle count both read the same list, so there is one circle per image.
 */
package com.ixvatra.ljgiu.lw.dialog

import com.ixvatra.ljgiu.lw.adapter.ExampleImagePagerAdapter
import androidx.core.content.ContextCompat
import net.lucode.hackware.magicindicator.ViewPagerHelper

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.R.id
import net.lucode.hackware.magicindicator.buildins.circlenavigator.ScaleCircleNavigator

import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * With the default empty list, the indicator is given a circle count of zero.
 */
class FuncTipsExampleDialog constructor(
    context: Context,
    private var listExampleImg: List<Int> = mutableListOf()
) :
    Dialog(context, R.style.CustomDialog) {

    companion object {

        fun showDialog(context: Context, listExampleImg: List<Int>) {
            FuncTipsExampleDialog(context, listExampleImg).show()
        }

    }

    /**
     * This runs from onCreate after setContentView, because every findViewById here needs the
     * inflated layout.
     */
    private fun initBanner() {
        val adapter = ExampleImagePagerAdapter(context, listExampleImg)
        findViewById<ViewPager>(id.vpCard).adapter = adapter
        adapter.notifyDataSetChanged()
        initMagicIndicator()
    }

    private fun initEvent() {
        initBanner()
        findViewById<ImageView>(id.ivClose).setOnClickListener {
            dismiss()
        }
    }

    private fun initMagicIndicator() {
        val navigator = ScaleCircleNavigator(context)
        navigator.setCircleCount(listExampleImg.size)
        navigator.setNormalCircleColor(Color.LTGRAY)
        navigator.setSelectedCircleColor(ContextCompat.getColor(context, R.color.colorPrimary))
        // The listener receives the tapped circle's index, so tapping the third circle sets
        // currentItem to 2.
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
        // If the window is null, size stays at 0 and p is null, so no width is applied.
        d?.getSize(size)
        // For example, a 1080 px wide display gives (1080 * 0.85).toInt() = 918 px.
        p?.width = (size.x * 0.85).toInt()
        dialogWindow?.attributes = p
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_func_tips_example)
        setWidth()
        // With both calls set to false, neither an outside tap nor the back key closes the dialog.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        initEvent()
    }
}
