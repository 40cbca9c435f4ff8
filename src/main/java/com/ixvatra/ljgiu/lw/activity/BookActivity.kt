/*
 * Shows a book's detail screen for the BookModel passed under the intent extra "model", and opens
 * its chapters in BookReadActivity. start puts the model into the intent, init reads it back,
 * fills the views and wires the buttons, and each button path goes through loadCatalogue to fetch
 * the chapter list before anything opens. toRead looks up a saved reading position in preferences,
 * and openReader turns a directory index and sub-chapter index into the launch arguments. Every
 * button drops a click that comes within 400 ms of the last accepted click, using a time stored
 * per view.
 */
package com.ixvatra.ljgiu.lw.activity

import android.content.Context
import android.text.Html
import android.widget.Checkable
import android.widget.TextView
import android.widget.Toast
import app.login.auth.UserManager
import app.util.PreferenceStore
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.lfueneo.ghen.R as AppR
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.ad.AdActivity
import com.ixvatra.ljgiu.lw.dialog.BookDirectoryDialog
import com.ixvatra.ljgiu.lw.entity.BookDirectoryModel
import com.ixvatra.ljgiu.lw.entity.BookDirectoryResp
import com.ixvatra.ljgiu.lw.entity.BookModel
import com.ixvatra.ljgiu.lw.entity.BookReadRecordModel
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils
import java.util.HashMap
import org.jetbrains.anko.internals.AnkoInternals
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

class BookActivity : AdActivity() {
    /**
     * Set only in init; every later method dereferences it with !!, so they rely on init having
     * returned without finishing.
     */
    private var bookModel: BookModel? = null

    override fun getLayoutId() = AppR.layout.activity_book

    override fun init() {
        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        val backButton = topBar.addLeftBackImageButton()
        backButton.setOnClickListener {
            // Ignore clicks that follow the previous one within 400 ms
            val currentTimeMillis = System.currentTimeMillis()
            // Checkable views skip the wait, and the time is stored only when a click is accepted,
            // so rejected clicks do not extend the window.
            if (currentTimeMillis - ViewClickKt.getLastClickTime(backButton) > 400L || backButton is Checkable) {
                ViewClickKt.setLastClickTime(backButton, currentTimeMillis)
                finish()
            }
        }

        // The activity has nothing to show without the model, so it finishes, and the return keeps
        // the views below from being bound.
        bookModel = intent.getSerializableExtra("model") as BookModel?
        if (bookModel == null) {
            Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        findViewById<TextView>(R.id.tv_name).run {
            val name = bookModel?.bookName
            val builder = StringBuilder()
            if (name?.isNotEmpty() == true) {
                // The name is written one character per line, and then only the text before the
                // first newline is kept, which is the first character: "论语" becomes "论\n语\n", then
                // substring(0, 1) gives "论". A null or empty name leaves the view empty.
                for (element in bookModel!!.bookName.toString()) {
                    builder.append(element).append("\n")
                }
                val substring = builder.substring(0, builder.indexOf("\n"))
                builder.clear()
                builder.append(substring)
            }
            text = builder.toString()
        }
        findViewById<TextView>(R.id.tv_title).run {
            // toString on a null name gives the text "null" here, unlike tv_name above.
            text = bookModel?.bookName.toString()
        }
        findViewById<TextView>(R.id.tv_author).run {
            text = bookModel?.author
        }
        findViewById<TextView>(R.id.tv_desc).run {
            // The introduction is parsed as HTML markup into styled text.
            text = Html.fromHtml(bookModel?.introduction)
        }
        initListeners()
    }

    companion object {
        /**
         * The model is passed as the "model" extra, the key that init reads back.
         */
        fun start(mContext: Context, model: BookModel) {
            AnkoInternals.internalStartActivity(
                mContext,
                BookActivity::class.java,
                arrayOf("model" to model)
            )
        }
    }

    private fun QMUITopBarLayout.showErrorTip(msg: String) = showErrorTip(this, msg)

    fun initListeners() {
        findViewById<QMUIAlphaTextView>(R.id.btn_directory).run {
            this.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - ViewClickKt.getLastClickTime(this) > 400L || this is Checkable) {
                    ViewClickKt.setLastClickTime(this, currentTimeMillis)
                    // When the dialog reports a choice, it closes and the reader opens in plain
                    // mode (false). On failure, the tip ends with "！" when no message came back,
                    // or with ": message" otherwise.
                    loadCatalogue({
                        BookDirectoryDialog(this@BookActivity.context, bookModel!!.bookName, it) { directory, subTitle, dialog ->
                            dialog.dismiss()
                            BookReadActivity.launch(
                                currentActivity,
                                bookModel!!,
                                directory,
                                subTitle,
                                false
                            )
                        }.show()
                    }, { error ->
                        findViewById<QMUITopBarLayout>(R.id.topBar).showErrorTip(
                            "获取目录失败" + if (error.isEmpty()) "！" else "：$error"
                        )
                    })
                }
            }
        }
        findViewById<QMUIAlphaTextView>(R.id.btn_translate).run {
            // The enabled state is read once here, and the same switch is checked again on each
            // click.
            this.isEnabled = !!FuncSwitchUtils.isShowAncientBook()
            this.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - ViewClickKt.getLastClickTime(this) > 400L || this is Checkable) {
                    ViewClickKt.setLastClickTime(this, currentTimeMillis)
                    if (!!FuncSwitchUtils.isShowAncientBook()) {
                        // The vernacular text is offered only when isHaveVernacular is 1, and only
                        // to a logged-in user; otherwise the user gets a toast or is sent to log
                        // in.
                        if (bookModel?.isHaveVernacular != 1) {
                            Toast.makeText(this@BookActivity, "${bookModel?.bookName}书籍白话文正在整理中", Toast.LENGTH_SHORT)
                                .show()
                        } else if (!UserManager.getInstance().isLogin) {
                            jumpToLogin()
                        } else {
                            toRead(true)
                        }
                    }
                }
            }
        }
        findViewById<QMUIAlphaTextView>(R.id.btn_read).run {
            this.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - ViewClickKt.getLastClickTime(this) > 400L || this is Checkable) {
                    ViewClickKt.setLastClickTime(this, currentTimeMillis)
                    toRead(false)
                }
            }
        }
    }

    /**
     * Shows the loading indicator, then sends a GET with the book id, and the response arrives on
     * the main thread tied to this activity's lifecycle. A response counts as success only with
     * code 200 and a non-empty list. Any other response passes the server's msg to onFail, and a
     * request or parsing error passes an empty string.
     */
    fun loadCatalogue(onSuccess: (directories: List<BookDirectoryModel>) -> Unit, onFail: (error: String) -> Unit) {
        showLoading()
        RxHttp.get("api/baZi/getBoosCatalogue").apply {
            add("bookId", bookModel!!.id)
            add("appid", "YOUR_APP_ID")
        }.asClass(BookDirectoryResp::class.java)
            .to(RxLife.toMain(this@BookActivity)).subscribe({ resp ->
                dismissLoading()
                if (resp.code == 200 && (resp.obj != null && resp.obj.isNotEmpty())) {
                    onSuccess(resp.obj)
                } else {
                    onFail(resp.msg)
                }
            }, { throwable ->
                dismissLoading()
                onFail("")
            })
    }

    fun openReader(
        bookBeans: List<BookDirectoryModel>,
        position: Int,
        chapterPosition: Int,
        useTransMode: Boolean
    ) {
        // position must be a valid index into bookBeans, and chapterPosition must be valid in that
        // entry's childTileList. A null or empty child list gives an empty subtitle.
        val directoryModel = bookBeans[position]
        val subTitles = bookBeans[position].childTileList
        val directorySubTitle = if (subTitles?.isNotEmpty() == true) subTitles.elementAt(
            chapterPosition
        ) else ""
        BookReadActivity.launch(
            currentActivity,
            bookModel!!,
            directoryModel,
            directorySubTitle,
            useTransMode
        )
    }

    fun toRead(useTransMode: Boolean) {
        loadCatalogue({
            // The record is a JSON map from book id to the last directory title and subtitle read.
            val data = PreferenceStore(context, "sp_name_constant").getString("book_read_record","")
            if (data.isNullOrEmpty()) {
                openReader(it, 0, 0, useTransMode)
            } else {
                val dataMap =
                    GsonUtil.fromJson<HashMap<Long, BookReadRecordModel>>(data,
                        object : com.google.gson.reflect.TypeToken<HashMap<Long, BookReadRecordModel>>() {}.type)

                if (dataMap.containsKey(bookModel!!.id)) {
                    val model = dataMap[bookModel!!.id]
                    if (null != model) {
                        // The first catalogue entry whose title equals the saved directoryTitle is
                        // used; with no match the reader falls back to index 0.
                        var positionLastTitle = 0
                        for (index in it.indices) {
                            if (model.directoryTitle == it[index].title) {
                                positionLastTitle = index
                                break
                            }
                        }
                        var childPosition = 0
                        val directoryModel = it[positionLastTitle]
                        val childList = directoryModel.childTileList
                        // If the saved subtitle is found in that entry's child list, its index is
                        // used, otherwise 0. Example: the saved title matches entry 2, and its
                        // subtitle is third in the list, so openReader gets (2, 2).
                        if (childList != null && childList.isNotEmpty() && childList!!.contains(
                                model.directorySubTitle)
                        ) {
                            childPosition = childList!!.indexOf(model.directorySubTitle)
                        }
                        openReader(it, positionLastTitle, childPosition, useTransMode)
                    } else {
                        // A key mapped to null is treated like a book with no record, so reading
                        // starts at the first chapter.
                        openReader(it, 0, 0, useTransMode)
                    }

                } else {
                    // This book has no saved position, so reading starts at the first directory
                    // and first sub-chapter.
                    openReader(it, 0, 0, useTransMode)
                }
            }

        }, { error ->
            findViewById<QMUITopBarLayout>(R.id.topBar).showErrorTip(
                "获取数据失败" + if (error.isEmpty()) "！" else "：$error")
        })
    }
}
