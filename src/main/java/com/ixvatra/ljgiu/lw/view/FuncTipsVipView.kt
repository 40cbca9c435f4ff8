/*
 * Shows a tip row that either invites the user to open a VIP membership or says the version is
 * unsupported, with an optional button that previews example images. The constructor reads the
 * layout attributes, inflates the child layout, wires the buttons and picks which ones to show.
 * setDialogType can switch the tip mode later through refreshView. Every click handler ignores
 * repeat clicks within 400 ms, using the last-click time stored through ViewClickKt. onMeasure
 * lets a wrap-content height grow to the sum of the children's heights.
 */
package com.ixvatra.ljgiu.lw.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.TextView
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.R.styleable
import com.ixvatra.ljgiu.lw.dialog.FuncTipsExampleDialog
import com.ixvatra.ljgiu.lw.loginAndVip.ui.VipPayActivity

@SuppressLint("Recycle")
class FuncTipsVipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Matched against the vipDialogType attribute and setDialogType. Any other value takes the VIP
     * branch.
     */
    val TYPE_VIP_TIP = 1001
    val TYPE_VERSION_TIP = 1002

    /**
     * -1 means no single example image; only ids above 0 are used.
     */
    private var drawableExample = -1
    private var textContent = ""
    private var dialogType = TYPE_VIP_TIP

    private val listDrawableExample = ArrayList<Int>()

    private val ivUnlockFuncExample2: View
    private val ivUnlockOpenVip2: View
    private val tvUnlockTips2: TextView

    init {

        val typedArray = context.obtainStyledAttributes(attrs, styleable.FuncTipsVipView)
        drawableExample = typedArray.getResourceId(styleable.FuncTipsVipView_vipExampleDrawable, -1)

        // 0 means the attribute is absent, so the array step is skipped.
        val drawableExampleArrayId = typedArray.getResourceId(styleable.FuncTipsVipView_vipExampleArray, 0)
        textContent = typedArray.getString(styleable.FuncTipsVipView_vipTipText) ?: "开通会员查看"
        dialogType = typedArray.getInt(styleable.FuncTipsVipView_vipDialogType, TYPE_VIP_TIP)
        // Recycled before the second typed array is opened under the same name.
        typedArray.recycle()

        //多个数据
        if (drawableExampleArrayId != 0) {
            val typedArray = context.resources.obtainTypedArray(drawableExampleArrayId)
            for (i in 0 until typedArray.length()) {
                // Entries that are not resources read as 0 and are dropped.
                val drawableId = typedArray.getResourceId(i, 0)
                if (drawableId != 0) {
                    listDrawableExample.add(drawableId)
                }
            }
            typedArray.recycle()
        }

        // With attachToRoot true the layout's children are added to this view, so the lookups
        // below search them.
        val root = LayoutInflater.from(context).inflate(R.layout.layout_func_tips_vip, this, true)

        ivUnlockFuncExample2 = root.findViewById(R.id.ivUnlockFuncExample2)
        ivUnlockOpenVip2 = root.findViewById(R.id.ivUnlockOpenVip2)
        tvUnlockTips2 = root.findViewById(R.id.tvUnlockTips2)

        if (dialogType == TYPE_VERSION_TIP) {
            tvUnlockTips2.text = "版本不支持"
            ivUnlockOpenVip2.visibility = View.GONE
        } else {
            tvUnlockTips2.text = textContent
            ivUnlockOpenVip2.visibility = View.VISIBLE
            ivUnlockOpenVip2.setOnClickListener { view ->
                val now = System.currentTimeMillis()
                // Example: a last click at 1000 ms and now 1300 ms gives 300, so the click is
                // dropped. At 1500 ms it gives 500 and goes through. Checkable views always pass.
                if ((now - ViewClickKt.getLastClickTime(view)) > 400 || view is Checkable) {
                    ViewClickKt.setLastClickTime(view, now)

                    VipPayActivity.start(context)
                }
            }
        }

        // A single image takes precedence, so the array is ignored when both attributes are set.
        if (drawableExample > 0) {
            ivUnlockFuncExample2.visibility = View.VISIBLE
            ivUnlockFuncExample2.setOnClickListener { view ->
                val now = System.currentTimeMillis()
                if ((now - ViewClickKt.getLastClickTime(view)) > 400 || view is Checkable) {
                    ViewClickKt.setLastClickTime(view, now)

                    FuncTipsExampleDialog.showDialog(context, arrayListOf(drawableExample))
                }
            }
        } else if (listDrawableExample.isNotEmpty()) {
            ivUnlockFuncExample2.visibility = View.VISIBLE
            ivUnlockFuncExample2.setOnClickListener { view ->
                val now = System.currentTimeMillis()
                if ((now - ViewClickKt.getLastClickTime(view)) > 400 || view is Checkable) {
                    ViewClickKt.setLastClickTime(view, now)

                    FuncTipsExampleDialog.showDialog(context, listDrawableExample)
                }
            }
        } else
            ivUnlockFuncExample2.visibility = View.GONE

    }

    /**
     * Repeats the tip-mode branch of the constructor and replaces the earlier listener. The
     * preview button is left as it was.
     */
    private fun refreshView() {
        if (dialogType == TYPE_VERSION_TIP) {
            tvUnlockTips2.text = "版本不支持"
            ivUnlockOpenVip2.visibility = View.GONE
        } else {
            tvUnlockTips2.text = textContent
            ivUnlockOpenVip2.visibility = View.VISIBLE
            ivUnlockOpenVip2.setOnClickListener { view ->
                val now = System.currentTimeMillis()
                if ((now - ViewClickKt.getLastClickTime(view)) > 400 || view is Checkable) {
                    ViewClickKt.setLastClickTime(view, now)

                    VipPayActivity.start(context)
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val mode = MeasureSpec.getMode(heightMeasureSpec)
        var height = MeasureSpec.getSize(heightMeasureSpec)

        // With EXACTLY the spec size is kept. Otherwise the height is the sum of the children's
        // heights, without padding, margins or the AT_MOST limit. Example: children of 40 and 60
        // give 100, even under AT_MOST 80.
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED) {
            height = 0
            val childCount = childCount
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                height += child.measuredHeight
            }
        }
        // The width keeps the value measured by super.
        setMeasuredDimension(measuredWidth, height)

    }

    fun setDialogType(dialogType: Int) {
        this.dialogType = dialogType
        refreshView()
    }

}
