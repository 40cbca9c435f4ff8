/*
 * Holds one person's chart data: the animal, the solar time, the BaZiModel, the per-pillar entries
 * in fiveZhuDataList, and the entries in daYunLiuHourMap. getAllSiZhuList puts together the list
 * for display. It starts with a title column, adds every pillar entry, and ends with the entry at
 * the chosen index of daYunLiuHourMap. maxCangGanValue gives the largest hidden-stem count across
 * the pillars.
 */
package com.ixvatra.ljgiu.lw.entity

/**
 * 功 能:个人八字信息
 */
class PersonalCalenderBasicModel {
    //生肖
    var animal = ""

    //阳历时间信息
    var solarTime = ""

    //四柱八字
    var baZi = BaZiModel()

    //四柱集合
    var fiveZhuDataList: ArrayList<BaZiListOnSiZhuModel> = ArrayList()

    //流年、流月、流日、流时集合
    var daYunLiuHourMap: ArrayList<DaYunLiuShiModel> = ArrayList()

    //左侧标题列
    private val leftTitleModel: BaZiListOnSiZhuModel
        get() {
            // The getter runs on each read and builds a new title model each time, so no two lists
            // share a title instance.
            val titleModel = BaZiListOnSiZhuModel()
            titleModel.isTitle = true
            titleModel.title = "日期"
            titleModel.setTianGan("天干")
            titleModel.setZhuXin("主星")
            titleModel.setDiZhi("地支")
            titleModel.setZangGan("藏干")
            titleModel.setNaYin("纳音")
            titleModel.setXun("旬")
            return titleModel
        }

    /**
     * 获取八字集合
     *
     * @param index daYunLiuHourMap 中的下标
     */
    fun getAllSiZhuList(index: Int): List<BaZiListOnSiZhuModel> {
        val allSiZhuList: MutableList<BaZiListOnSiZhuModel> = ArrayList()
        allSiZhuList.add(leftTitleModel)
        allSiZhuList.addAll(fiveZhuDataList)
        // index must lie inside daYunLiuHourMap, or this throws IndexOutOfBoundsException. With
        // four pillar entries, the result has six items: the title, the four pillars and the
        // chosen entry.
        allSiZhuList.add(daYunLiuHourMap[index].getBaZiShenShaVo())
        return allSiZhuList
    }

    /**
     * Reads the same entry that getAllSiZhuList appends, and has the same index bounds.
     */
    fun getDaYunLiuShiModel(index: Int): BaZiListOnSiZhuModel {
        return daYunLiuHourMap[index].getBaZiShenShaVo()
    }

    /**
     * 藏干最大值
     *
     * @return 最大藏干值
     */
    fun maxCangGanValue(): Int {
        // maxOf throws NoSuchElementException when fiveZhuDataList is empty.
        return fiveZhuDataList.maxOf {
            it.getZangGanCount()
        }
    }
}
