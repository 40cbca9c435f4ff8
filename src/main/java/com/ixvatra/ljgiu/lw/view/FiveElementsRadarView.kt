/*
 * Draws a five-axis radar chart: a pentagon outline, a translucent filled pentagon whose vertices
 * scale each value against the largest one, and a label just beyond each vertex. setValues clamps
 * negatives to zero and redraws. point turns an axis index and a radius into view coordinates
 * around the centre, and polygon joins the five points into one closed Path, which draws both the
 * outline and the filled area.
 */
package com.ixvatra.ljgiu.lw.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.lfueneo.ghen.R
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * 五行雷达图：金、木、水、火、土五个顶点的正五边形，各轴按 setValues 的能量占最大值的比例画出。
 */
class FiveElementsRadarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = ContextCompat.getColor(context, R.color.gray_DDD) }
    private val areaPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.colorPrimary); alpha = 120 }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER; textSize = 28f }
    private val labels = arrayOf("金", "木", "水", "火", "土")
    private var values = IntArray(5)

    fun setValues(jin: Int, mu: Int, shui: Int, huo: Int, tu: Int) {
        values = intArrayOf(jin, mu, shui, huo, tu).map { it.coerceAtLeast(0) }.toIntArray()
        invalidate()
    }

    private fun point(i: Int, r: Float): Pair<Float, Float> {
        // Axis 0 points straight up at -90 degrees, and each next axis turns 72 degrees clockwise
        // in screen coordinates, so index 1 sits at -18 degrees.
        val a = Math.toRadians(-90.0 + 72.0 * i)
        return Pair(width / 2f + (r * cos(a)).toFloat(), height / 2f + (r * sin(a)).toFloat())
    }

    private fun polygon(radii: (Int) -> Float): Path = Path().apply {
        for (i in 0 until 5) {
            val (x, y) = point(i, radii(i))
            if (i == 0) moveTo(x, y) else lineTo(x, y)
        }
        close()
    }

    override fun onDraw(canvas: Canvas) {
        val r = min(width, height) / 2f - textPaint.textSize
        if (r <= 0) return
        canvas.drawPath(polygon { r }, gridPaint)
        val max = values.maxOrNull() ?: 0
        // When every value is zero, no area is drawn. Otherwise the largest value reaches the
        // outline: a max of 4 puts a value of 2 at half the radius.
        if (max > 0) canvas.drawPath(polygon { r * values[it] / max }, areaPaint)
        for (i in 0 until 5) {
            val (x, y) = point(i, r + textPaint.textSize / 2)
            canvas.drawText(labels[i], x, y + textPaint.textSize / 3, textPaint)
        }
    }
}
