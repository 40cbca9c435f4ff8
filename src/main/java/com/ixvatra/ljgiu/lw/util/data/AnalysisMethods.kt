package com.ixvatra.ljgiu.lw.util.data

import app.pillar.relation.GanZhiRelationBuilder

/**
 * 命盘分析的小算法：得令（旺相休囚死）、称骨、干支关系标签、司令（人元司令分野）。
 */
object AnalysisMethods {
    private const val WX = "木火土金水"
    private val BRANCH_WX = mapOf('寅' to 0, '卯' to 0, '巳' to 1, '午' to 1, '申' to 3, '酉' to 3, '亥' to 4, '子' to 4)

    /** 旺相休囚死 of 金木水火土 in the season of [diZhiMonth], e.g. 寅: "金囚；木旺；水休；火相；土死". */
    @JvmStatic
    fun getDeLing(diZhiMonth: String): String {
        val season = BRANCH_WX[diZhiMonth.firstOrNull()] ?: 2
        val states = "旺相死囚休" // 当令者旺，我生者相，我克者死，克我者囚，生我者休
        return "金木水火土".map { "$it${states[(WX.indexOf(it) - season + 5) % 5]}" }.joinToString("；")
    }

    private val YEAR_WEIGHT = intArrayOf(12, 9, 6, 7, 12, 5, 9, 8, 7, 8, 15, 9, 16, 8, 8, 19, 12, 6, 8, 7, 5, 15, 6, 16, 15, 7, 9, 12, 10, 7,
        15, 6, 5, 14, 14, 9, 7, 7, 9, 12, 8, 7, 13, 5, 14, 5, 9, 17, 5, 7, 12, 8, 8, 6, 19, 6, 8, 16, 10, 6)
    private val MONTH_WEIGHT = intArrayOf(6, 7, 18, 9, 5, 16, 9, 15, 18, 8, 9, 5)
    private val DAY_WEIGHT = intArrayOf(5, 10, 8, 15, 16, 15, 8, 16, 8, 16, 9, 17, 8, 17, 10, 8, 9, 18, 5, 15, 10, 9, 8, 9, 15, 18, 7, 8, 16, 6)
    private val HOUR_WEIGHT = intArrayOf(16, 6, 7, 10, 9, 16, 10, 8, 8, 9, 6, 6)
    private const val G = "甲乙丙丁戊己庚辛壬癸"
    private const val Z = "子丑寅卯辰巳午未申酉戌亥"

    /**
     * 称骨：年柱、农历月、日、时辰的骨重相加（单位钱）。A 闰 month counts as the next month when
     * [leapAsNextMonth]. Keys "zhong" (e.g. "4两2钱") and "desc"; an unreadable part gives an empty map.
     */
    @JvmStatic
    fun getChengGu(yearGanZhi: String, month: String, day: String, hour: String, leapAsNextMonth: Boolean): Map<String, String> {
        val g = G.indexOf(yearGanZhi.getOrElse(0) { ' ' })
        val z = Z.indexOf(yearGanZhi.getOrElse(1) { ' ' })
        var m = "正二三四五六七八九十冬腊".indexOf(month.replace("闰", "").replace("月", "").let { if (it == "十一") "冬" else if (it == "十二") "腊" else it }) + 1
        if (m > 0 && leapAsNextMonth && month.startsWith("闰")) m = m % 12 + 1
        val d = lunarDay(day)
        val h = Z.indexOf(hour.firstOrNull() ?: ' ')
        if (g < 0 || z < 0 || m < 1 || d < 1 || h < 0) return emptyMap()
        val y = (0 until 60).first { it % 10 == g && it % 12 == z }
        val total = YEAR_WEIGHT[y] + MONTH_WEIGHT[m - 1] + DAY_WEIGHT[d - 1] + HOUR_WEIGHT[h]
        return mapOf("zhong" to "${total / 10}两${total % 10}钱",
            "desc" to "年${YEAR_WEIGHT[y]}钱、月${MONTH_WEIGHT[m - 1]}钱、日${DAY_WEIGHT[d - 1]}钱、时${HOUR_WEIGHT[h]}钱，共${total}钱")
    }

    private fun lunarDay(day: String): Int {
        val n = "一二三四五六七八九十"
        return when {
            day.startsWith("初") -> n.indexOf(day.last()) + 1
            day == "二十" -> 20
            day == "三十" -> 30
            day.startsWith("十") -> 10 + n.indexOf(day.last()) + 1
            day.startsWith("廿") -> 20 + n.indexOf(day.last()) + 1
            else -> 0
        }
    }

    /** Relations among the "-"-joined stems, e.g. "甲-己-庚-丙" gives "甲己合，甲庚冲，丙克庚". */
    @JvmStatic
    fun getStemLabel(stems: String): String =
        GanZhiRelationBuilder.getRelations(stems.split("-").filter { it.isNotEmpty() }).joinToString("，") { it.restrictiveRelation }

    /** Relations among the "-"-joined branches (合、冲、刑、害、破、会局). */
    @JvmStatic
    fun getBranchLabel(branches: String): String {
        val list = branches.split("-").filter { it.isNotEmpty() }
        return GanZhiRelationBuilder.collectRelations(list, emptyList(), list).joinToString("，") { it.restrictiveRelation }
    }

    // 人元司令分野: each month's stems with the days they rule, counted from the month's 节.
    private val SI_LING = mapOf("寅" to "戊7丙7甲16", "卯" to "甲10乙20", "辰" to "乙9癸3戊18", "巳" to "戊5庚9丙16", "午" to "丙10己9丁11",
        "未" to "丁9乙3己18", "申" to "戊7壬7庚16", "酉" to "庚10辛20", "戌" to "辛9丁3戊18", "亥" to "戊7甲5壬18", "子" to "壬10癸20", "丑" to "癸9辛3己18")

    /** 司令 of the month: the stem ruling on solar [day], taking the 节 as falling on the 6th. */
    @JvmStatic
    fun getSiLing(diZhiMonth: String, day: Int): String {
        val table = SI_LING[diZhiMonth] ?: return ""
        var rest = if (day >= 6) day - 6 else day + 24
        Regex("(\\D)(\\d+)").findAll(table).forEach {
            rest -= it.groupValues[2].toInt()
            if (rest < 0) return it.groupValues[1] + "木木火火土土金金水水"[G.indexOf(it.groupValues[1])] + "司令"
        }
        return table.first() + "司令"
    }
}
