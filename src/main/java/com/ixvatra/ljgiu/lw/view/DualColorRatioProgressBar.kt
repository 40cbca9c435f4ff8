/*
 * Draws a horizontal bar split into two coloured segments whose widths follow the ratio of two
 * counts given to setRatios. Each setRatios call clamps negative counts to zero and asks for a
 * redraw. onDraw then fills the whole view with the grey paint when both counts are zero, or
 * splits the width in proportion otherwise.
 */
package com.ixvatra.ljgiu.lw.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.lfueneo.ghen.R

/**
 * 两色比例条：左段（同党）与右段（异党）按 setRatios 的两个数值分宽；都为 0 时整条为底色。
 */
class DualColorRatioProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val leftPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.red_CE3E3D) }
    private val rightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.blue_3C7EC8) }
    private val emptyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.gray_DDD) }
    var leftValue = 0
        private set
    var rightValue = 0
        private set

    fun setRatios(left: Int, right: Int) {
        leftValue = left.coerceAtLeast(0)
        rightValue = right.coerceAtLeast(0)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        if (leftValue + rightValue == 0) {
            canvas.drawRect(0f, 0f, w, h, emptyPaint)
            return
        }
        // The width is a Float, so the division is not truncated: a width of 300 with left 2 and
        // right 1 gives a split at 200, so the left segment is two thirds of the bar.
        val split = w * leftValue / (leftValue + rightValue)
        canvas.drawRect(0f, 0f, split, h, leftPaint)
        canvas.drawRect(split, 0f, w, h, rightPaint)
    }
}
