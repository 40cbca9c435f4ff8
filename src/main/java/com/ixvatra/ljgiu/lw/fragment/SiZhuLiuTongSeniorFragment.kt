/*
 * Shows a four-pillar flow view built from a JSON list passed in the fragment arguments.
 * newInstance puts the JSON string into the bundle, and initKotlinWidget reads it back and parses
 * it with Gson into BaZiListOnSiZhuModel items. Each non-title item becomes a SiZhuLiuTongModel
 * holding its first secondary star and a restrictive relation from SiZhuLiuTongRelationsUtils. The
 * list goes to viewFourPillars, whose text clicks open a NounParaphraseDialog.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.dialog.NounParaphraseDialog
import com.ixvatra.ljgiu.lw.entity.BaZiListOnSiZhuModel
import com.ixvatra.ljgiu.lw.entity.SiZhuLiuTongModel
import com.ixvatra.ljgiu.lw.util.data.SiZhuLiuTongRelationsUtils
import com.ixvatra.ljgiu.lw.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_si_zhu_liu_tong.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SiZhuLiuTongSeniorFragment : BaseFragment() {

    //创建对象 并接收传递的参数
    companion object {
        fun newInstance(jsonList: String): SiZhuLiuTongSeniorFragment {
            val fragment = SiZhuLiuTongSeniorFragment()
            val bundle = Bundle()
            // The key must match the one initKotlinWidget reads, or the fragment shows the
            // empty-data toast.
            bundle.putString("json_list", jsonList)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.fragment_si_zhu_liu_tong

    override fun initKotlinWidget() {

        //取出传递过来的参数
        val jsonStr = arguments?.getString("json_list") ?: ""
        //判断是否有数据
        if (jsonStr.isEmpty()) {
            // A missing or empty argument returns early, so the view is never populated.
            Toast.makeText(requireActivity(), "暂无大运流通数据", Toast.LENGTH_SHORT).show()
            return
        }

        // Gson parsing and model building run on the main thread, and the coroutine is cancelled
        // with the fragment's lifecycle.
        lifecycleScope.launch(Dispatchers.Main) {
            //转化成数据列表
            val gson = Gson()
            val listDaYunLiuTong = gson.fromJson<List<BaZiListOnSiZhuModel>>(
                jsonStr,
                object : TypeToken<List<BaZiListOnSiZhuModel>>() {}.type
            )

            // 数据转化与视图更新都在主线程（视图只能在主线程改动）
            run {
                //组装四柱信息
                val listSiZhu = ArrayList<SiZhuLiuTongModel>()
                for ((index, item) in listDaYunLiuTong.withIndex()) {
                    //跳过标题项和最后四项
                    if (index >= listDaYunLiuTong.size - 4) break
                    if (item.isTitle) continue
                    //获取副星集合
                    val fuXinList = item.fuXin.split("\n")
                    val tianGan = item.tianGan
                    val diZhi = item.diZhi
                    //创建模型
                    val model = SiZhuLiuTongModel(
                        tianGan,
                        diZhi,
                        item.zhuXin,
                        if (fuXinList.isNotEmpty()) fuXinList[0] else "",
                        SiZhuLiuTongRelationsUtils.getRestrictiveRelation(item.tianGan, item.diZhi)//获取制约关系
                    )
                    listSiZhu.add(model)
                }

                //拿到数据添加到视图中
                viewFourPillars.setListSiZhu(listSiZhu)

                viewFourPillars
                    .apply {
                        //点击文字后弹出名词解释
                        setOnTextClickListener {
                            val desc = if (it == "截脚") {
                                getString(R.string.text_desc_jie_jiao)
                            } else {
                                getString(R.string.text_desc_gai_tou)
                            }
                            NounParaphraseDialog(mContext, it, desc).show()
                        }
                    }

            }

        }
    }
}
