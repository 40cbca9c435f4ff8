/*
 * Reading screen for one chapter of a book: it takes the book and chapter from the intent, loads
 * saved display settings, fetches the chapter's sentences from the server and lists them in a
 * RecyclerView. The order inside init matters. loadSettings fills setting and styles the static
 * views, then setupTranslateButton wires the buttons, then setupRecyclerView builds the adapter
 * from that setting and starts loadContent. setting is the shared display state: loadSettings and
 * applyTheme read it, and it is handed to BookContentAdapter, which reads its indexes on every
 * bind. A successful load also stores a per-book reading record in the same preference file.
 */
package com.ixvatra.ljgiu.lw.activity

import android.app.Activity
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.lfueneo.ghen.R
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.ixvatra.ljgiu.lw.ad.AdActivity
import com.ixvatra.ljgiu.lw.entity.BookContentModel
import com.ixvatra.ljgiu.lw.entity.BookContentResp
import com.ixvatra.ljgiu.lw.entity.BookDirectoryModel
import com.ixvatra.ljgiu.lw.entity.BookModel
import com.ixvatra.ljgiu.lw.entity.BookReadRecordModel
import com.ixvatra.ljgiu.lw.entity.BookSetModel
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils
import com.ixvatra.ljgiu.lw.R.id
import androidx.core.content.ContextCompat
import androidx.core.view.setPadding
import com.chad.library.adapter.base.BaseQuickAdapter
import org.jetbrains.anko.internals.AnkoInternals
import app.util.PreferenceStore
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.rxjava.rxlife.RxLife
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

class BookReadActivity : AdActivity() {

    companion object {
        /**
         * Starts the screen; the extra keys here must match the ones init reads back, and a null
         * subTitle ends up as an empty string there.
         */
        fun launch(
            mContext: Activity,
            book: BookModel,
            model: BookDirectoryModel,
            subTitle: String?,
            showTranslate: Boolean
        ) {
            AnkoInternals.internalStartActivity(
                mContext,
                BookReadActivity::class.java,
                arrayOf("book" to book,
                "model" to model,
                "subTitle" to subTitle,
                "showTranslate" to showTranslate)
            )
        }

        /**
         * Settings store indexes into these lists, not raw values; for example, fontSize 2 means
         * 18sp and lineSpace 5 means a 1.8 multiplier.
         */
        val fontSizes = listOf(14, 16, 18, 20, 22)
        val paddings = listOf(16, 20, 24)
        val lineSpaces = listOf(0.8f, 1.0f, 1.2f, 1.4f, 1.6f, 1.8f)
    }

    var book: BookModel? = null
    var directory: BookDirectoryModel? = null
    lateinit var mAdapter: BookContentAdapter
    var subTitle: String = ""
    var showTranslate: Boolean = false
    /**
     * Starts with defaults but is replaced in loadSettings, and is null only briefly while a
     * stored value fails to parse.
     */
    var setting: BookSetModel? = BookSetModel()

    override fun getLayoutId(): Int = R.layout.activity_book_read

    override fun init() {
        val backView = findViewById<QMUITopBarLayout>(id.topBar).addLeftBackImageButton()
        backView.setOnClickListener(BackButtonClickListener(backView, 400L, this))
        // Both extras must be present; otherwise the screen closes before any later step can reach
        // the book!! and directory!! uses.
        book = intent.getSerializableExtra("book") as BookModel?
        directory = intent.getSerializableExtra("model") as BookDirectoryModel?

        if (book == null || directory == null) {
            Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        findViewById<QMUITopBarLayout>(id.topBar).setTitle(book?.bookName)

        // Stays empty when no subtitle was passed, which hides tv_sub in updateTitleViews and is
        // sent as an empty childTitle in the request.
        subTitle = intent.getStringExtra("subTitle") ?: ""
        showTranslate = intent.getBooleanExtra("showTranslate", false)

        // Must run before setupRecyclerView, because that step uses setting!! to build the
        // adapter.
        loadSettings()
        setupTranslateButton()
        setupRecyclerView()
    }

    fun setupTranslateButton() {
        // The button is enabled only when the feature switch allows it, but the click listeners
        // below are attached either way.
        findViewById<QMUIAlphaTextView>(id.btn_translate).isEnabled = FuncSwitchUtils.isShowAncientBook()

        if (findViewById<QMUIAlphaTextView>(id.btn_translate).isEnabled) {
            if (showTranslate) {
                findViewById<QMUIAlphaTextView>(id.btn_translate).setSelected(true)
                (findViewById<QMUIAlphaTextView>(id.btn_translate)).text = "已开启白话文"
            } else {
                findViewById<QMUIAlphaTextView>(id.btn_translate).setSelected(false)
                (findViewById<QMUIAlphaTextView>(id.btn_translate)).text = "白话文"
            }
        }

        findViewById<QMUIAlphaTextView>(id.btn_translate).setOnClickListener(TranslateClickListener(findViewById<QMUIAlphaTextView>(id.btn_translate), 400L, this))

        findViewById<QMUIAlphaTextView>(id.btn_directory).setOnClickListener(DirectoryClickListener(findViewById<QMUIAlphaTextView>(id.btn_directory), 400L, this))

        findViewById<QMUIAlphaTextView>(id.btn_setting).setOnClickListener(SettingClickListener(findViewById<QMUIAlphaTextView>(id.btn_setting), 400L, this))
    }

    /**
     * Shows the loader, requests this chapter's sentences by book id, chapter title and subtitle,
     * and fills the adapter.
     */
    fun loadContent() {
        showLoading()

        val request = RxHttp.get("api/baZi/getBoosData").apply {
            add("bookId", book!!.id)
            add("title", directory!!.title)
            add("childTitle", subTitle)
            add("appid", "YOUR_APP_ID")
        }

        // Results arrive on the main thread, and the subscription is tied to this activity's
        // lifecycle.
        request.asClass(BookContentResp::class.java)
            .to(RxLife.toMain(this@BookReadActivity))
            .subscribe({ response ->
                dismissLoading()
                // A response counts as success only with code 200 and a non-empty list; an empty
                // list takes the same path as an error.
                if (response.code == 200 && response.obj?.isNotEmpty() == true) {
                    mAdapter.setNewInstance(response.obj)
                    mAdapter.setEmptyView(R.layout.layout_empty_view)
                    updateTitleViews()
                    // A reading record is saved only after content has actually loaded, never on
                    // failure.
                    saveReadRecord()
                } else {
                    mAdapter.setEmptyView(R.layout.layout_empty_view)
                    updateTitleViews()
                }
            }){ _ ->

                dismissLoading()
                mAdapter.setEmptyView(R.layout.layout_empty_view)
                updateTitleViews()
            }
    }

    fun setupRecyclerView() {
        findViewById<RecyclerView>(id.rv_list).layoutManager = LinearLayoutManager(mContext)
        // The adapter keeps this setting object and the translate flag from the intent; later
        // changes must go through updateSetting or setTranslateVisible.
        mAdapter = BookContentAdapter(showTranslate, setting!!)
        findViewById<RecyclerView>(id.rv_list).adapter = mAdapter
        loadContent()
    }

    /**
     * Reads the stored settings as JSON and falls back to defaults, saving them when none exist or
     * parsing fails. Out-of-range indexes are clamped to the last entry and written back, and the
     * background, padding and title sizes are applied.
     */
    fun loadSettings() {
        val sp = PreferenceStore(mContext, "sp_name_constant")
        val settingJson = sp.getString("book_read_setting", "")

        if (!settingJson.isNullOrEmpty()) {
            try {
                setting = GsonUtil.fromJson(
                    sp.getString("book_read_setting", ""),
                    object : TypeToken<BookSetModel>() {}.type
                )
            } catch (e: Exception) {
                setting = null
                e.printStackTrace()
            }
        }

        // A missing or unreadable value gets defaults that are saved at once, so the next launch
        // finds valid JSON.
        if (setting == null) {
            setting = BookSetModel()
            sp.put("book_read_setting", GsonUtil.toJson(setting))
        }

        // The color_DCC398 value gets an image background; any other stored color is used directly
        // as a plain background.
        if (setting!!.color == ContextCompat.getColor(mContext, R.color.color_DCC398)) {
            findViewById<View>(id.bg).setBackgroundResource(R.mipmap.bg_book_read)
        } else {
            findViewById<View>(id.bg).setBackgroundColor(setting!!.color)
        }
        applyTheme()
        // For example, a stored padding of 5 with three entries becomes 2, so the content padding
        // is 24dp.
        if (setting!!.padding >= paddings.size) {
            setting!!.padding = paddings.size - 1
            sp.put("book_read_setting", GsonUtil.toJson(setting))
        }
        findViewById<LinearLayout>(id.ll_content).setPadding(QMUIDisplayHelper.dp2px(mContext, paddings[setting!!.padding]))

        if (setting!!.fontSize >= fontSizes.size) {
            setting!!.fontSize = fontSizes.size - 1
            sp.put("book_read_setting", GsonUtil.toJson(setting))
        }
        if (setting!!.lineSpace >= lineSpaces.size) {
            setting!!.lineSpace = lineSpaces.size - 1
            sp.put("book_read_setting", GsonUtil.toJson(setting))
        }
        // Titles are sized relative to the body; at index 2 (18sp), tv_title is 22sp and tv_sub is
        // 20sp.
        findViewById<TextView>(id.tv_title).setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            (fontSizes[setting!!.fontSize] + 4).toFloat()
        )
        findViewById<TextView>(id.tv_sub).setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            (fontSizes[setting!!.fontSize] + 2).toFloat()
        )
    }

    /**
     * Switches between the dark color_262626 theme and the light one. This sets the title and
     * status bar colors, replaces the left button, and pushes the setting to the adapter when it
     * exists.
     */
    fun applyTheme() {
        if (setting!!.color == ContextCompat.getColor(mContext, R.color.color_262626)) {
            // Removing the left views first drops the back button added in init or in an earlier
            // call, so only one button is ever shown.
            findViewById<QMUITopBarLayout>(id.topBar).removeAllLeftViews()
            findViewById<QMUITopBarLayout>(id.topBar).setTitle(book?.bookName).setTextColor(Color.WHITE)
            QMUIStatusBarHelper.setStatusBarDarkMode(currentActivity)
            val backView = findViewById<QMUITopBarLayout>(id.topBar).addLeftImageButton(R.mipmap.icon_back_white, R.id.qmui_topbar_item_left_back)
            backView.setOnClickListener(CloseButtonClickListener(backView, 400L, this))

            findViewById<TextView>(id.tv_title).setTextColor(Color.WHITE)
            findViewById<TextView>(id.tv_sub).setTextColor(Color.WHITE)
        } else {
            findViewById<QMUITopBarLayout>(id.topBar).removeAllLeftViews()
            findViewById<QMUITopBarLayout>(id.topBar).setTitle(book?.bookName)
                .setTextColor(ContextCompat.getColor(mContext, R.color.topBarTitle))
            QMUIStatusBarHelper.setStatusBarLightMode(currentActivity)
            val backView = findViewById<QMUITopBarLayout>(id.topBar).addLeftBackImageButton()
            backView.setOnClickListener(ExitButtonClickListener(backView, 400L, this))

            findViewById<TextView>(id.tv_title).setTextColor(Color.parseColor("#1E1E1E"))
            findViewById<TextView>(id.tv_sub).setTextColor(Color.parseColor("#1E1E1E"))
        }
        // 加载设置时适配器可能尚未创建
        if (::mAdapter.isInitialized) {
            mAdapter.updateSetting(setting!!)
        }
    }

    /**
     * Keeps one record per book id in a JSON map, overwriting the chapter title and subtitle with
     * the ones being read. Other fields of an existing record are kept.
     */
    fun saveReadRecord() {
        val sp = PreferenceStore(mContext, "sp_name_constant")
        // A missing map is stored as an empty JSON object first, so the parse below always has
        // input.
        var recordJson = sp.getString("book_read_record", "")
        if (recordJson.isNullOrEmpty()) {
            recordJson = GsonUtil.toJson(HashMap<Long, BookReadRecordModel>())
            sp.put("book_read_record", recordJson)
        }
        // The TypeToken lets Gson turn the JSON keys back into Long values, so lookups by book id
        // match.
        val map = GsonUtil.fromJson<HashMap<Long, BookReadRecordModel>>(recordJson, object : TypeToken<HashMap<Long, BookReadRecordModel>>() {}.type)
        var model = when {
            map.containsKey(book!!.id) -> {
                map[book!!.id]
            }
            else -> {
                null
            }
        } ?: BookReadRecordModel()
        model.bookId = book!!.id
        model.directoryTitle = directory!!.title
        model.directorySubTitle = subTitle
        map[book!!.id] = model
        sp.put("book_read_record", GsonUtil.toJson(map))
    }

    /**
     * Hides tv_sub and clears its text when there is no subtitle, so no stale text is left
     * visible.
     */
    fun updateTitleViews() {
        findViewById<TextView>(id.tv_title).text = directory?.title
        if (subTitle.isEmpty()) {
            findViewById<TextView>(id.tv_sub).visibility = View.GONE
            findViewById<TextView>(id.tv_sub).text = ""
        } else {
            findViewById<TextView>(id.tv_sub).visibility = View.VISIBLE
            findViewById<TextView>(id.tv_sub).text = subTitle
        }
    }

    /**
     * Binds one sentence per row. Font size, line spacing, margins and text color all come from
     * the current setModel indexes, so every bind reflects the latest setting.
     */
    class BookContentAdapter(
        private var translateVisible: Boolean,
        private var setModel: BookSetModel
    ) : BaseQuickAdapter<BookContentModel, BaseViewHolder>(R.layout.item_book_read) {

        /**
         * A payload of 1 only toggles the translation's visibility without a full rebind. Any
         * other non-empty payload leaves the row as it is, and no payload means a full bind.
         */
        override fun convert(holder: BaseViewHolder, item: BookContentModel, payloads: List<Any>) {
            if (payloads.isNotEmpty()) {
                if (payloads[0] == 1) {
                    val tvTranslate = holder.getView<TextView>(R.id.tv_translate)
                    tvTranslate.visibility = if (translateVisible) View.VISIBLE else View.GONE
                }
            } else {
                convert(holder, item)
            }
        }

        override fun convert(holder: BaseViewHolder, item: BookContentModel) {
            val tvContent = holder.getView<TextView>(R.id.tv_content)

            // 设置原文
            holder.setText(R.id.tv_content, item.sentence)
            val tvTranslate = holder.getView<TextView>(R.id.tv_translate)
            tvTranslate.text = item.translate.toString()
            // A null or empty translation shows a placeholder instead of the text produced by
            // toString.
            if (item.translate == null || item.translate?.isEmpty() == true) {
                tvTranslate.text = "暂无译文"
            }
            tvTranslate.visibility = if (translateVisible) View.VISIBLE else View.GONE

            // 应用字体大小
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizes[setModel.fontSize].toFloat())
            // The translation uses the same size as the original sentence.
            tvTranslate.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizes[setModel.fontSize].toFloat())

            // 应用行间距
            tvContent.setLineSpacing(0f, lineSpaces[setModel.lineSpace])
            tvTranslate.setLineSpacing(0f, lineSpaces[setModel.lineSpace])

            // 应用内容边距
            val translateParams = tvTranslate.layoutParams as ViewGroup.MarginLayoutParams
            // The margin grows with the square of the multiplier; at 1.8 it is (16 × 1.8 ×
            // 1.8).toInt() = 51dp, and at 1.0 it is 16dp.
            translateParams.topMargin =
                QMUIDisplayHelper.dp2px(context, (16 * lineSpaces[setModel.lineSpace] * lineSpaces[setModel.lineSpace]).toInt())
            tvTranslate.layoutParams = translateParams

            val clParams = holder.getView<LinearLayout>(R.id.cl).layoutParams as ViewGroup.MarginLayoutParams
            // The same squaring applies here; at 1.8 it gives (20 × 3.24).toInt() = 64dp of space
            // below each row.
            clParams.bottomMargin =
                QMUIDisplayHelper.dp2px(context, (20 * lineSpaces[setModel.lineSpace] * lineSpaces[setModel.lineSpace]).toInt())
            holder.getView<LinearLayout>(R.id.cl).layoutParams = clParams

            // 切换文字颜色
            if (setModel.color == ContextCompat.getColor(context, R.color.color_262626)) {
                // Only the original sentence's color follows the theme here; the translation's
                // color is not set in this method.
                tvContent.setTextColor(Color.WHITE)
            } else {
                tvContent.setTextColor(Color.parseColor("#1E1E1E"))
            }
        }

        /**
         * Rebinds every row through the full convert path.
         */
        fun setTranslateVisible(visible: Boolean) {
            this.translateVisible = visible
            notifyDataSetChanged()
        }

        /**
         * Replaces the setting object and rebinds all rows, so new sizes, spacing and colors apply
         * at once.
         */
        fun updateSetting(model: BookSetModel) {
            this.setModel = model
            notifyDataSetChanged()
        }
    }
}
