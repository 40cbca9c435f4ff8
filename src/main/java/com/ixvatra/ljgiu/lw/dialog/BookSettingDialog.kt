/*
 * Shows a draggable, cancelable reading-settings sheet with a five-swatch background color grid,
 * three TextThumbSeekBar controls for font size, padding and line spacing, a close button and a
 * reset-to-defaults button. Each control change writes into the shared settingModel, reports it
 * through BookSettingListener, refreshes the default button via updateView and saves the model as
 * JSON under "book_read_setting" in the PreferenceStore. Each bar's progress is an index whose
 * upper bound comes from the size of the matching BookReadActivity array. Stored values above that
 * bound are clamped down and saved before use.
 */
package com.ixvatra.ljgiu.lw.dialog

import com.ixvatra.ljgiu.lw.base.BaseDialog
import adapter.BaseCheckableAdapter
import app.util.PreferenceStore
import tai.mengzhu.circle.util.ext.lastClickTime

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Checkable
import android.widget.SeekBar

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lfueneo.ghen.R
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.ixvatra.ljgiu.lw.R as LwR
import com.ixvatra.ljgiu.lw.activity.BookReadActivity
import com.ixvatra.ljgiu.lw.entity.BookSetModel
import com.ixvatra.ljgiu.lw.entity.GridSpaceItemDecoration
import com.ixvatra.ljgiu.lw.view.TextThumbSeekBar

import rxhttp.wrapper.utils.GsonUtil

/**
 * 阅读设置
 */
@SuppressLint("SetTextI18n")
class BookSettingDialog(mContext: Context, var settingModel: BookSetModel, val mListener: BookSettingListener) : BaseDialog(mContext) {
    override fun getContentViewId(): Int {
        return R.layout.dialog_book_setting
    }

    override fun isDraggable(): Boolean {
        return true
    }

    override fun isCancelable(): Boolean {
        return true
    }

    /**
     * Wires the controls in a fixed order: close button, color grid, the font, padding and line
     * bars, then the default button. It ends with updateView so the default button starts in the
     * right enabled state. All handlers share the single sp instance and write the whole model on
     * every change.
     */
    override fun initView() {
        val sp = PreferenceStore(context, "sp_name_constant")
        val closeButton = findViewById<QMUIAlphaImageButton>(LwR.id.icon_close)
        closeButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // ignore repeated clicks within 400 ms
            if (currentTimeMillis - closeButton.lastClickTime > 400L || closeButton is Checkable) {
                closeButton.lastClickTime = currentTimeMillis
                dismiss()
            }
        }
        val colorAdapter = ColorAdapter()
        // Five columns, so the five colors added below fill exactly one row.
        findViewById<RecyclerView>(LwR.id.rv_color).layoutManager = GridLayoutManager(context, 5, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(LwR.id.rv_color).addItemDecoration(GridSpaceItemDecoration(5, 0, 32))
        findViewById<RecyclerView>(LwR.id.rv_color).adapter = colorAdapter
        colorAdapter.setOnItemClickListener { _, _, position ->
            if (colorAdapter.updateCheckPosition(position)) {
                settingModel.color = colorAdapter.getItem(position)
                mListener.onColor(colorAdapter.getItem(position), settingModel)
                updateView()
                sp.putString("book_read_setting", GsonUtil.toJson(settingModel))
            }
        }
        // Swatch order fixes the positions used by the check state: white is position 0 and the
        // last, dark color is position 4.
        colorAdapter.setNewInstance(mutableListOf(ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.color_DCC398), ContextCompat.getColor(context, R.color.color_D1E4CD), ContextCompat.getColor(context, R.color.color_D8ECEF), ContextCompat.getColor(context, R.color.color_262626)))
        // A saved color that matches a swatch gets that swatch checked; matching is by exact int
        // value, so a color differing only in alpha finds no swatch.
        if(colorAdapter.data.contains(settingModel.color)){
            colorAdapter.updateCheckPosition(colorAdapter.data.indexOf(settingModel.color))
        }else{
            // Otherwise the model's color is overwritten with the value getItemPosition(0)
            // returns, position 0 is checked and the model is saved at once.
            settingModel.color = colorAdapter.getItemPosition(0)
            colorAdapter.updateCheckPosition(0)
            sp.putString("book_read_setting", GsonUtil.toJson(settingModel))
        }
        //字号
        findViewById<TextThumbSeekBar>(LwR.id.seekbar_txt).max = BookReadActivity.fontSizes.size - 1
        // Only the upper bound is enforced: with, say, 6 font sizes the max is 5, so a stored 8
        // becomes 5 and is saved; a negative value is left as is.
        if(settingModel.fontSize > findViewById<TextThumbSeekBar>(LwR.id.seekbar_txt).max){
            settingModel.fontSize = BookReadActivity.fontSizes.size - 1
            sp.putString("book_read_setting", GsonUtil.toJson(settingModel))
        }
        // Progress is set before the listener is attached, so this initial value triggers no
        // callback and nothing is reported or saved.
        findViewById<TextThumbSeekBar>(LwR.id.seekbar_txt).progress = settingModel.fontSize
        findViewById<TextThumbSeekBar>(LwR.id.seekbar_txt).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar, value: Int, fromUser: Boolean) {
                // The thumb shows the index counted from 1, so progress 0 reads 1.
                findViewById<TextThumbSeekBar>(LwR.id.seekbar_txt).setText((value + 1).toString())
                settingModel.fontSize = value
                mListener.onFontSize(value, settingModel)
                updateView()
                sp.putString("book_read_setting", GsonUtil.toJson(settingModel))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        //间距
        findViewById<TextThumbSeekBar>(LwR.id.seekbar_padding).max = BookReadActivity.paddings.size - 1
        if(settingModel.padding > findViewById<TextThumbSeekBar>(LwR.id.seekbar_padding).max){
            settingModel.padding = findViewById<TextThumbSeekBar>(LwR.id.seekbar_padding).max
            sp.putString("book_read_setting", GsonUtil.toJson(settingModel))
        }
        // This listener is attached before the progress is restored below, unlike the font bar.
        findViewById<TextThumbSeekBar>(LwR.id.seekbar_padding).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar, value: Int, fromUser: Boolean) {
                findViewById<TextThumbSeekBar>(LwR.id.seekbar_padding).setText(when (value) {
                    0 -> "小"
                    1 -> "中"
                    2 -> "大"
                    else -> (value + 1).toString()
                })
                settingModel.padding = value
                mListener.onPadding(value, settingModel)
                updateView()
                sp.putString("book_read_setting", GsonUtil.toJson(settingModel))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        // Because the listener is already attached, a stored padding that differs from the bar's
        // current progress fires onProgressChanged, which calls onPadding and saves; when nothing
        // changes no callback fires, hence the explicit label below.
        findViewById<TextThumbSeekBar>(LwR.id.seekbar_padding).progress = settingModel.padding
        // Positions 0 to 2 are labeled small, medium and large; any higher position shows the raw
        // progress number.
        findViewById<TextThumbSeekBar>(LwR.id.seekbar_padding).setText(when (findViewById<TextThumbSeekBar>(LwR.id.seekbar_padding).progress) {
            0 -> "小"
            1 -> "中"
            2 -> "大"
            else -> findViewById<TextThumbSeekBar>(LwR.id.seekbar_padding).progress.toString()
        })
        findViewById<TextThumbSeekBar>(LwR.id.seekbar_padding).invalidate()
        //行距
        findViewById<TextThumbSeekBar>(LwR.id.seekbar_line).max = BookReadActivity.lineSpaces.size - 1
        if(settingModel.lineSpace > findViewById<TextThumbSeekBar>(LwR.id.seekbar_line).max){
            settingModel.lineSpace = findViewById<TextThumbSeekBar>(LwR.id.seekbar_line).max
            sp.putString("book_read_setting", GsonUtil.toJson(settingModel))
        }
        findViewById<TextThumbSeekBar>(LwR.id.seekbar_line).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar, value: Int, fromUser: Boolean) {
                findViewById<TextThumbSeekBar>(LwR.id.seekbar_line).setText((value + 1).toString())
                settingModel.lineSpace = value
                mListener.onLineSpace(value, settingModel)
                updateView()
                sp.putString("book_read_setting", GsonUtil.toJson(settingModel))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        // As with padding, the listener is attached first, so restoring a changed value here calls
        // onLineSpace and saves.
        findViewById<TextThumbSeekBar>(LwR.id.seekbar_line).progress = settingModel.lineSpace
        val defaultButton = findViewById<QMUIAlphaTextView>(LwR.id.btn_default)
        defaultButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // ignore repeated clicks within 400 ms
            if (currentTimeMillis - defaultButton.lastClickTime > 400L || defaultButton is Checkable) {
                defaultButton.lastClickTime = currentTimeMillis
                // A fresh BookSetModel replaces the shared model, so the seekbar listeners
                // triggered below write into the new object.
                settingModel = BookSetModel()       //创建默认设置
                // onDefault is told before the color is checked against the swatches, so it
                // receives the model's color as the default constructor built it.
                mListener.onDefault(settingModel)       //回调
                val color = settingModel.color
                if(colorAdapter.data.contains(color)){
                    colorAdapter.updateCheckPosition(colorAdapter.data.indexOf(color))
                }else{
                    settingModel.color = colorAdapter.getItemPosition(0)
                    colorAdapter.updateCheckPosition(0)
                    sp.putString("book_read_setting", GsonUtil.toJson(settingModel))
                }
                // Each progress set here fires that bar's onProgressChanged when the value
                // differs, so the listener is also told through onFontSize, onPadding or
                // onLineSpace and the model is saved again per bar.
                findViewById<TextThumbSeekBar>(LwR.id.seekbar_txt).progress = settingModel.fontSize
                findViewById<TextThumbSeekBar>(LwR.id.seekbar_padding).progress = settingModel.padding
                findViewById<TextThumbSeekBar>(LwR.id.seekbar_padding).setText(when (findViewById<TextThumbSeekBar>(LwR.id.seekbar_padding).progress) {
                    0 -> "小"
                    1 -> "中"
                    2 -> "大"
                    else -> findViewById<TextThumbSeekBar>(LwR.id.seekbar_padding).progress.toString()
                })
                findViewById<TextThumbSeekBar>(LwR.id.seekbar_padding).invalidate()
                findViewById<TextThumbSeekBar>(LwR.id.seekbar_line).progress = settingModel.lineSpace
                updateView()
                // Saved once more at the end so the defaults are stored even when no bar changed.
                sp.putString("book_read_setting", GsonUtil.toJson(settingModel))
            }
        }
        updateView()
    }

    /**
     * Enables the default button when any of color, line space, padding or font size differs from
     * a new BookSetModel; for example, moving only fontSize away from its default enables it, and
     * a reset of all four disables it again.
     */
    fun updateView() {
        val def = BookSetModel()
        findViewById<QMUIAlphaTextView>(LwR.id.btn_default).isEnabled =
            settingModel.color != def.color
                    || settingModel.lineSpace != def.lineSpace
                    || settingModel.padding != def.padding
                    || settingModel.fontSize != def.fontSize
    }

    /**
     * Each callback receives the new value plus the whole shared model, which already holds that
     * value when the callback runs.
     */
    interface BookSettingListener {
        fun onColor(color: Int, model: BookSetModel)
        fun onFontSize(fontSize: Int, model: BookSetModel)
        fun onPadding(padding: Int, model: BookSetModel)
        fun onLineSpace(lineSpace: Int, model: BookSetModel)
        fun onDefault(model: BookSetModel)
    }

    /**
     * Renders each swatch from an Int color item; the checked swatch is found by comparing
     * baseCheckPosition with getItemPosition of the item, so two equal colors would both resolve
     * to the first one's position.
     */
    class ColorAdapter : BaseCheckableAdapter<Int, BaseViewHolder>(R.layout.item_color) {
        override fun convert(holder: BaseViewHolder, i: Int) {
            val iv_color = holder.getView<QMUIRadiusImageView2>(R.id.iv_color)
            val iv_sel = holder.getView<QMUIRadiusImageView>(R.id.iv_sel)
            iv_color.setBackgroundColor(i)
            // White keeps its ring visible in both states so the swatch stands out:
            // primary-colored border when checked, black border when not.
            if (i == ContextCompat.getColor(context, R.color.white)) {
                if (baseCheckPosition == getItemPosition(i)) {
                    holder.setVisible(R.id.iv_sel, true)
                    iv_sel.setBorderColor(ContextCompat.getColor(context, R.color.colorPrimary))
                } else {
                    holder.setVisible(R.id.iv_sel, true)
                    iv_sel.setBorderColor(ContextCompat.getColor(context, R.color.black))
                }
            } else {
                // Other colors show the ring only on the checked swatch and remove it from layout
                // otherwise.
                if (baseCheckPosition == getItemPosition(i)) {
                    holder.setVisible(R.id.iv_sel, true)
                } else {
                    holder.setGone(R.id.iv_sel, true)
                }
            }
        }
    }
}
