/*
 * Binds each media grid cell: it loads a thumbnail or tints the audio icon, shows the duration for
 * video and audio, and shows whether the item is in the shared selectedItems list of UserManager,
 * as a checkbox or as a 1-based order number. Taps add or remove items up to parameter.getMax().
 * With a cap of 1, a new pick replaces the old one. Otherwise, reaching the cap calls
 * listener.onMaxReached. When preview is on, a cover tap goes to listener.onPreview. Removing an
 * item redraws the rows after it so their numbers shift down.
 */
package picker.ui.adapter

import adapter.BaseCheckableAdapter
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import app.image.ImageLoader
import support.content.ColorResolver

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.R
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2

class DaYunAdapter(parameter: MediaPickerParameter, listener: LiuNianChildAdapter) :
    UserManager(parameter, listener, R.layout.media_picker_item) {

    /**
     * Runs on every bind, including for recycled views, so each view's state is set from scratch.
     * The click handlers set here capture this item and these views. They update the tapped row's
     * views directly and notify only other rows whose display changes.
     */
    override fun convert(holder: BaseViewHolder, item: MediaModel) {

        // Adapter position of this item, compared with selectedPosition below to choose the play
        // or pause icon.
        val position = getItemPosition(item)

        val cover = holder.getView<QMUIRadiusImageView2>(R.id.mediaPicker_cover)

        // type 3: audio
        if (item.type == 3) {

            // The tint is applied only when a custom audio icon color is set; with the default
            // colorPrimary the cover is left as it is.
            if (parameter.getAudioIconColorRes() != R.color.colorPrimary) {
                val color = ColorResolver.getColor(
                    context,
                    parameter.getAudioIconColorRes()
                )
                cover.setColorFilter(color)
            }

        } else {
            // Clears any tint left from an audio item this recycled view showed before.
            cover.clearColorFilter()
            ImageLoader.with(context).load(item.path).into(cover)
        }

        // type 2: video, type 3: audio
        if (item.type == 2 || item.type == 3) {
            holder.setText(R.id.mediaPicker_duration, item.getDurationTransform())
        } else {
            holder.setText(R.id.mediaPicker_duration, "")
        }
        val check = holder.getView<CheckBox>(R.id.mediaPicker_check)
        val checkMask = holder.getView<View>(R.id.mediaPicker_check_mask)
        val num = holder.getView<TextView>(R.id.mediaPicker_num)
        val numOval = holder.getView<TextView>(R.id.mediaPicker_num_oval)
        val audioOp = holder.getView<ImageView>(R.id.mediaPicker_audio_op)
        // Everything starts hidden and is shown again below according to the mode, so a recycled
        // view never keeps the visibility it had for its previous item.
        check.visibility = View.GONE
        checkMask.visibility = View.GONE
        check.isChecked = selectedItems.contains(item)
        num.visibility = View.GONE
        numOval.visibility = View.GONE
        // Selection order is list order: index 0 shows "1", and an unselected item (index -1) gets
        // an empty label.
        val index = selectedItems.indexOf(item)
        num.text = if (index < 0) "" else (index + 1).toString()
        numOval.text = if (index < 0) "" else (index + 1).toString()
        // The number badge background must be a GradientDrawable in the layout, or this cast
        // throws. Its 1 dp stroke takes the configured border color.
        val bg = num.background
        (bg as GradientDrawable).setStroke(
            BaseCheckableAdapter.dpToPx(
                context,
                1
            ), ColorResolver.getColor(
                context, parameter.getNumBorderColorRes()
            )
        )
        num.background = bg

        if (item.type == 3) {
            audioOp.visibility = View.VISIBLE
            // Only the row at selectedPosition, the one whose audio is playing, shows pause.
            if (selectedPosition == position) {
                audioOp.setImageResource(R.drawable.media_picker_pause)
            } else {
                audioOp.setImageResource(R.drawable.media_picker_play)
            }
        } else {
            audioOp.visibility = View.GONE
        }

        // With preview on, a cover tap opens the preview, and selection uses the number oval or
        // the checkbox mask instead. Without preview, the cover tap itself toggles selection.
        if (parameter.getNeedPreview()) {
            cover.setOnClickListener {
                listener.onPreview(cover, item)
            }
            if (parameter.getShowNum()) {
                numOval.visibility = View.VISIBLE
                numOval.setOnClickListener {
                    if (selectedItems.contains(item)) {
                        // Removing an item shifts later entries down by one. For example, in [A,
                        // B, C], removing B moves C from index 2 to 1, so C's row is redrawn to
                        // show 2 instead of 3.
                        val removedIndex = selectedItems.indexOf(item)
                        selectedItems.removeAt(removedIndex)
                        for (i in removedIndex until selectedItems.size) {
                            notifyItemChanged(getItemPosition(selectedItems[i]))
                        }
                        numOval.text = ""
                    } else {
                        if (selectedItems.size < parameter.getMax()) {
                            selectedItems.add(item)
                            numOval.text = "${selectedItems.size}"
                        } else {
                            // With a cap of 1, a new pick replaces the old one: the old row is
                            // redrawn to drop its mark, and this row shows 1. Larger caps refuse
                            // the pick and call onMaxReached.
                            if (parameter.getMax() == 1) {
                                val oldPosition = getItemPosition(selectedItems[0])
                                selectedItems.clear()
                                selectedItems.add(item)
                                notifyItemChanged(oldPosition)
                                numOval.text = "${selectedItems.size}"
                            } else {
                                listener.onMaxReached()
                            }
                        }
                    }
                }
            } else {
                check.visibility = View.VISIBLE
                checkMask.visibility = View.VISIBLE
                checkMask.setOnClickListener {
                    if (selectedItems.contains(item)) {
                        val removedIndex = selectedItems.indexOf(item)
                        selectedItems.removeAt(removedIndex)
                        for (i in removedIndex until selectedItems.size) {
                            notifyItemChanged(getItemPosition(selectedItems[i]))
                        }
                        check.isChecked = false
                    } else {
                        if (selectedItems.size < parameter.getMax()) {
                            selectedItems.add(item)
                            check.isChecked = true
                        } else {
                            if (parameter.getMax() == 1) {
                                val oldPosition = getItemPosition(selectedItems[0])
                                selectedItems.clear()
                                selectedItems.add(item)
                                notifyItemChanged(oldPosition)
                                check.isChecked = true
                            } else {
                                listener.onMaxReached()
                            }
                        }
                    }
                }
            }
        } else {
            // Without preview, the number is shown only on selected items, and the checkbox only
            // when numbering is off.
            if (parameter.getShowNum()) {
                if (selectedItems.contains(item)) {
                    num.visibility = View.VISIBLE
                } else {
                    num.visibility = View.GONE
                }
            } else {
                check.visibility = View.VISIBLE
            }
            cover.setOnClickListener {
                if (selectedItems.contains(item)) {
                    val removedIndex = selectedItems.indexOf(item)
                    selectedItems.removeAt(removedIndex)
                    for (i in removedIndex until selectedItems.size) {
                        notifyItemChanged(getItemPosition(selectedItems[i]))
                    }
                    check.isChecked = false
                    num.visibility = View.GONE
                } else {
                    if (selectedItems.size < parameter.getMax()) {
                        selectedItems.add(item)
                        check.isChecked = true
                        num.text = "${selectedItems.size}"
                        if (parameter.getShowNum()) {
                            num.visibility = View.VISIBLE
                        }
                    } else {
                        if (parameter.getMax() == 1) {
                            val oldPosition = getItemPosition(selectedItems[0])
                            selectedItems.clear()
                            selectedItems.add(item)
                            notifyItemChanged(oldPosition)
                            check.isChecked = true
                            num.text = "${selectedItems.size}"
                            if (parameter.getShowNum()) {
                                num.visibility = View.VISIBLE
                            }
                        } else {
                            listener.onMaxReached()
                        }
                    }
                }
            }
        }
    }
}
