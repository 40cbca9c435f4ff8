/*
 * Supplies one ImageView per drawable id. The view itself is the page key, so isViewFromObject
 * checks identity and destroyItem removes that same view.
 */
package com.ixvatra.ljgiu.lw.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter

/**
 * 示例图片：一页一张图。
 */
class ExampleImagePagerAdapter(private val context: Context, private val images: List<Int>) : PagerAdapter() {
    override fun getCount() = images.size

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    /**
     * A fresh view is created each time a page is instantiated.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = ImageView(context).apply { setImageResource(images[position]) }
        container.addView(image)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
}
