/*
 * Binds each install-guide step, hiding each empty text field, and the image when its resource id
 * is 0, so they take no space.
 */
package adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvatra.ljgiu.lw.entity.InstallGuideModel
import com.lfueneo.ghen.R

/**
 * 安装教程：一行一步，空的步骤、说明、图片和提示不占位置。
 */
class InstallGuideAdapter : BaseQuickAdapter<InstallGuideModel, BaseViewHolder>(R.layout.item_install_guide) {
    override fun convert(holder: BaseViewHolder, item: InstallGuideModel) {
        holder.setText(R.id.tvStep, item.step).setGone(R.id.tvStep, item.step.isEmpty())
            .setText(R.id.tvTitle, item.title)
            .setText(R.id.tvContent, item.content).setGone(R.id.tvContent, item.content.isEmpty())
            .setText(R.id.tvNote, item.noteContent).setGone(R.id.tvNote, item.noteContent.isEmpty())
        val image = holder.getView<ImageView>(R.id.ivGuide)
        // Visibility is set both ways on every bind, since a recycled row may still be hidden or
        // show another step's picture.
        image.visibility = if (item.imageRes == 0) View.GONE else View.VISIBLE
        // 0 marks a step without a picture, so no resource is loaded for it.
        if (item.imageRes != 0) image.setImageResource(item.imageRes)
    }
}
