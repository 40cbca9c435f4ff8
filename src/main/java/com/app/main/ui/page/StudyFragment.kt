/*
 * Builds the 学堂 tab. The fixed library row is set at once, then a form POST asks for page 1 with a
 * limit of 50 and appends one row per returned book. books and the row ids are shared state: a
 * book row's mineId indexes books, so the two must stay in step.
 */
package com.app.main.ui.page

import android.content.Intent
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.activity.BaZiLibraryTabActivity
import com.ixvatra.ljgiu.lw.activity.BookActivity
import com.ixvatra.ljgiu.lw.adapter.MineAdapter
import com.ixvatra.ljgiu.lw.base.BaseFragment
import com.ixvatra.ljgiu.lw.entity.BookModel
import com.ixvatra.ljgiu.lw.entity.BookResp
import com.ixvatra.ljgiu.lw.entity.MineModel
import com.rxjava.rxlife.RxLife
import kotlinx.android.synthetic.main.fragment_study.*
import rxhttp.wrapper.param.RxHttp
import tai.mengzhu.circle.util.ext.ClickGuard

/**
 * 学堂: the famous-charts library (type 1), then one row per classic book (type 2, mineId = its
 * index in books).
 */
class StudyFragment : BaseFragment() {

    private val mAdapter = MineAdapter()
    private var books = listOf<BookModel>()

    override fun getLayoutId(): Int = R.layout.fragment_study

    override fun initKotlinWidget() {
        rv_study.layoutManager = LinearLayoutManager(mContext)
        rv_study.adapter = mAdapter
        mAdapter.setList(listOf(MineModel(0, R.mipmap.tab4_nor, "名人八字库", type = 1)))
        mAdapter.setOnItemClickListener { _, _, position ->
            if (ClickGuard.isFastClick()) return@setOnItemClickListener
            val item = mAdapter.getItem(position)
            if (item.type == 1) {
                startActivity(Intent(mContext, BaZiLibraryTabActivity::class.java))
            } else {
                // Book rows exist only after books has been filled, so books[item.mineId] is the
                // book the row was built from; for example, a row with mineId 2 opens books[2].
                BookActivity.start(mContext, books[item.mineId])
            }
        }
        RxHttp.postForm("api/baZi/getBoosList")
            .add("appid", "YOUR_APP_ID")
            .add("page", 1)
            .add("limit", 50)
            .asClass(BookResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({
                // A reply whose code is not 200 leaves only the library row and shows no message;
                // the toast appears only when the request itself fails.
                if (it.code != 200) return@subscribe
                books = it.data
                mAdapter.addData(books.mapIndexed { i, book -> MineModel(i, R.mipmap.tab4_nor, book.bookName, book.author, type = 2) })
            }, {
                Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show()
            })
    }
}
