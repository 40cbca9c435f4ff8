/*
 * Classifies relations between the ten heavenly stems and twelve earthly branches using static
 * lookup tables filled once at class load. Each stem and branch is mapped to one of five elements,
 * and further maps record which element generates or controls which, plus branch clash, harmony,
 * triad and punishment pairings. The three DirectionType methods look up both inputs and test the
 * specific pairings before the generic element cycle, so the first rule that matches decides the
 * result. getRestrictiveRelation works apart from the maps, returning a text label from fixed pair
 * lists.
 */
package com.ixvatra.ljgiu.lw.util.data;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SiZhuLiuTongRelationsUtils {
    /**
     * Maps each of the ten stems to its element, so stemElementRelation and branchRelation can
     * reduce a stem to one of five element names.
     */
    public static final Map<String, String> stemElements = new HashMap<>();
    /**
     * Filled in the static block below; static initializers run in source order, so every table is
     * complete before any method can be called.
     */
    public static final Map<String, String> branchElements;

    static {
        stemElements.put("甲", "木");  //天干五行配置
        stemElements.put("乙", "木");
        stemElements.put("丙", "火");
        stemElements.put("丁", "火");
        stemElements.put("戊", "土");
        stemElements.put("己", "土");
        stemElements.put("庚", "金");
        stemElements.put("辛", "金");
        stemElements.put("壬", "水");
        stemElements.put("癸", "水");

        branchElements = new HashMap<>();
        branchElements.put("子", "水");  //地支五行配置
        branchElements.put("丑", "土");
        branchElements.put("寅", "木");
        branchElements.put("卯", "木");
        branchElements.put("辰", "土");
        branchElements.put("巳", "火");
        branchElements.put("午", "火");
        branchElements.put("未", "土");
        branchElements.put("申", "金");
        branchElements.put("酉", "金");
        branchElements.put("戌", "土");
        branchElements.put("亥", "水");
    }

    /**
     * Following the values from wood gives fire, earth, metal, water and back to wood, so each
     * element has exactly one element it generates.
     */
    public static final Map<String, String> elementGeneration = new HashMap<>(); //五行相生关系
    static {
        elementGeneration.put("木", "火");
        elementGeneration.put("火", "土");
        elementGeneration.put("土", "金");
        elementGeneration.put("金", "水");
        elementGeneration.put("水", "木");
    }

    /**
     * Every element appears once as a key and once as a value, so testing both directions finds a
     * control relation whichever order the inputs come in.
     */
    public static final Map<String, String> elementControl = new HashMap<>();  //五行相克关系
    static {
        elementControl.put("木", "土");
        elementControl.put("土", "水");
        elementControl.put("水", "火");
        elementControl.put("火", "金");
        elementControl.put("金", "木");
    }

    /**
     * Stored in both directions, so either branch looks up its opposite.
     */
    public static final Map<String, String> branchClash = new HashMap<>();  //地支相冲关系（正负对应）
    static {
        branchClash.put("子", "午");
        branchClash.put("丑", "未");
        branchClash.put("寅", "申");
        branchClash.put("卯", "酉");
        branchClash.put("辰", "戌");
        branchClash.put("巳", "亥");
        branchClash.put("午", "子");
        branchClash.put("未", "丑");
        branchClash.put("申", "寅");
        branchClash.put("酉", "卯");
        branchClash.put("戌", "辰");
        branchClash.put("亥", "巳");
    }

    //地支三合局：每个地支对应同局的另外两个地支
    public static final Map<String, List<String>> branchTriadMembers = new HashMap<>();
    static {
        //申子辰、申辰、子辰合→水局
        branchTriadMembers.put("申", Arrays.asList("子", "辰"));
        branchTriadMembers.put("子", Arrays.asList("申", "辰"));
        branchTriadMembers.put("辰", Arrays.asList("申", "子"));
        //寅午戌、寅戌、午戌合→火局
        branchTriadMembers.put("寅", Arrays.asList("午", "戌"));
        branchTriadMembers.put("午", Arrays.asList("寅", "戌"));
        branchTriadMembers.put("戌", Arrays.asList("寅", "午"));
        //巳酉丑、巳丑、酉丑合→金局
        branchTriadMembers.put("巳", Arrays.asList("酉", "丑"));
        branchTriadMembers.put("酉", Arrays.asList("巳", "丑"));
        branchTriadMembers.put("丑", Arrays.asList("巳", "酉"));
        //亥卯未、亥未、卯未合→木局
        branchTriadMembers.put("亥", Arrays.asList("卯", "未"));
        branchTriadMembers.put("卯", Arrays.asList("亥", "未"));
        branchTriadMembers.put("未", Arrays.asList("亥", "卯"));
    }
    public static final Map<String, String> triadPairs = new HashMap<>();
    static {
        // 申子辰水局
        triadPairs.put("申", "子");
        triadPairs.put("申", "辰");
        triadPairs.put("子", "辰");
        // 寅午戌火局
        triadPairs.put("寅", "午");
        triadPairs.put("寅", "戌");
        triadPairs.put("午", "戌");
        // 巳酉丑金局
        triadPairs.put("巳", "酉");
        triadPairs.put("巳", "丑");
        triadPairs.put("酉", "丑");
        // 亥卯未木局
        triadPairs.put("亥", "卯");
        triadPairs.put("亥", "未");
        triadPairs.put("卯", "未");
    }

    /**
     * Both directions are stored, so one lookup would already find the pair; getRelation still
     * tests both ways.
     */
    public static final Map<String, String> branchSixHarmony = new HashMap<>();    //地支六合(正负)
    static {
        branchSixHarmony.put("子", "丑");
        branchSixHarmony.put("丑", "子");
        branchSixHarmony.put("寅", "亥");
        branchSixHarmony.put("亥", "寅");
        branchSixHarmony.put("卯", "戌");
        branchSixHarmony.put("戌", "卯");
        branchSixHarmony.put("辰", "酉");
        branchSixHarmony.put("酉", "辰");
        branchSixHarmony.put("巳", "申");
        branchSixHarmony.put("申", "巳");
        branchSixHarmony.put("午", "未");
        branchSixHarmony.put("未", "午");
    }
    /**
     * Each branch lists the branches it punishes; the four self-punishing branches list only
     * themselves.
     */
    public static final Map<String, List<String>> branchPunishmentPairs = new HashMap<>();   //地支相刑（含自刑）
    static {
        branchPunishmentPairs.put("子", Arrays.asList("卯"));
        branchPunishmentPairs.put("卯", Arrays.asList("子"));
        branchPunishmentPairs.put("寅", Arrays.asList("巳", "申"));
        branchPunishmentPairs.put("巳", Arrays.asList("寅", "申"));
        branchPunishmentPairs.put("申", Arrays.asList("寅", "巳"));
        branchPunishmentPairs.put("丑", Arrays.asList("未", "戌"));
        branchPunishmentPairs.put("未", Arrays.asList("丑", "戌"));
        branchPunishmentPairs.put("戌", Arrays.asList("丑", "未"));
        branchPunishmentPairs.put("辰", Arrays.asList("辰"));
        branchPunishmentPairs.put("午", Arrays.asList("午"));
        branchPunishmentPairs.put("酉", Arrays.asList("酉"));
        branchPunishmentPairs.put("亥", Arrays.asList("亥"));
    }
    /**
     * Single-successor form read by getRelation: 寅→巳→申→寅 and 丑→戌→未→丑 close into three-step cycles,
     * 子 points to 卯 with no entry back, and the rest point to themselves, so getRelation checks
     * both directions to catch 卯 against 子.
     */
    public static final Map<String, String> branchPunishmentChain = new HashMap<>();    //地支相刑（含自刑）
    static {
        branchPunishmentChain.put("寅", "巳");
        branchPunishmentChain.put("巳", "申");
        branchPunishmentChain.put("申", "寅");
        branchPunishmentChain.put("丑", "戌");
        branchPunishmentChain.put("戌", "未");
        branchPunishmentChain.put("未", "丑");
        branchPunishmentChain.put("子", "卯");
        branchPunishmentChain.put("酉", "酉");
        branchPunishmentChain.put("亥", "亥");
        branchPunishmentChain.put("午", "午");
        branchPunishmentChain.put("辰", "辰");
    }

    /**
     * Five stem pairs, stored both ways, that are reported as WU_HE before their elements are
     * compared.
     */
    public static final Map<String, String> stemCombination = new HashMap<>(); //天干合
    static {
        stemCombination.put("甲", "己");
        stemCombination.put("己", "甲");
        stemCombination.put("乙", "庚");
        stemCombination.put("庚", "乙");
        stemCombination.put("丙", "辛");
        stemCombination.put("辛", "丙");
        stemCombination.put("丁", "壬");
        stemCombination.put("壬", "丁");
        stemCombination.put("戊", "癸");
        stemCombination.put("癸", "戊");
    }
    /**
     * Combination is tested first, then generation in either direction, then control, else
     * EQUAL_TO. Example: 甲 and 丙 are wood and fire, and wood generates fire, so RIGHT_SHENG; 甲 and
     * 己 give WU_HE although wood controls earth; 甲 and 庚 give KE because metal controls wood; 甲
     * and 乙, both wood, give EQUAL_TO. Inputs are expected to be among the ten stems.
     */
    public static DirectionType stemElementRelation(String stem1, String stem2) {
        String element1 = stemElements.get(stem1);
        String element2 = stemElements.get(stem2);

        // 检查是否有干合发生
        boolean isStemHarmony = TextUtils.equals(stemCombination.get(stem1), stem2) || TextUtils.equals(stemCombination.get(stem2), stem1);
        if (isStemHarmony) {
            return DirectionType.WU_HE;
        }

        // 先检查五行相生关系
        if (TextUtils.equals(elementGeneration.get(element1), element2)) {
            return DirectionType.RIGHT_SHENG;
        }
        if (TextUtils.equals(elementGeneration.get(element2), element1)) {
            return DirectionType.LEFT_SHENG;
        }
        // 判断是否存在五行相克
        if (TextUtils.equals(elementControl.get(element1), element2) || TextUtils.equals(elementControl.get(element2), element1)) {
            return DirectionType.KE;
        }
        return DirectionType.EQUAL_TO;
    }

    /**
     * Checks the first pair list before the second and ignores the element maps. Example: 庚 over 寅
     * gives 盖头, 庚 over 午 gives 截脚, 甲 over 寅 matches neither. stem must not be null, since equals
     * is called on it; 甲 and 乙 each match two branches through substring search.
     */
    public static String getRestrictiveRelation(String stem, String branch) {
        // 天干克地支（盖头）
        if ((stem.equals("甲") && "辰戌".contains(branch)) ||
                (stem.equals("乙") && "丑未".contains(branch)) ||
                (stem.equals("丙") && "申".equals(branch)) ||
                (stem.equals("丁") && "酉".equals(branch)) ||
                (stem.equals("戊") && "子".equals(branch)) ||
                (stem.equals("己") && "亥".equals(branch)) ||
                (stem.equals("庚") && "寅".equals(branch)) ||
                (stem.equals("辛") && "卯".equals(branch)) ||
                (stem.equals("壬") && "午".equals(branch)) ||
                (stem.equals("癸") && "巳".equals(branch))) {
            return "盖头";
        }
        // 地支克天干（截脚）
        if ((stem.equals("甲") && "申".equals(branch)) ||
                (stem.equals("乙") && "酉".equals(branch)) ||
                (stem.equals("丁") && "亥".equals(branch)) ||
                (stem.equals("戊") && "寅".equals(branch)) ||
                (stem.equals("己") && "卯".equals(branch)) ||
                (stem.equals("庚") && "午".equals(branch)) ||
                (stem.equals("辛") && "巳".equals(branch)) ||
                (stem.equals("壬") && "辰".equals(branch)) ||
                (stem.equals("癸") && "丑".equals(branch)) ||
                (stem.equals("丙") && "子".equals(branch)) ||
                (stem.equals("壬") && "戌".equals(branch)) ||
                (stem.equals("癸") && "未".equals(branch))) {
            return "截脚";
        }
        // Neither list matched: callers receive an empty string, not null.
        return "";
    }

    //天干与地支之间的五行生克关系
    public static DirectionType branchRelation(String stem, String branch) {
        // Same generation-then-control order as stemElementRelation but with no combination check.
        // Example: 甲 (wood) with 午 (fire) gives RIGHT_SHENG, and 甲 with 子 (water) gives LEFT_SHENG
        // because water generates wood.
        String stemElement = stemElements.get(stem);
        String branchElement = branchElements.get(branch);

        // 先检查五行相生关系
        if (TextUtils.equals(elementGeneration.get(stemElement), branchElement)) {
            return DirectionType.RIGHT_SHENG;
        }
        if (Objects.equals(elementGeneration.get(branchElement), stemElement)) {
            return DirectionType.LEFT_SHENG;
        }
        // 判断是否存在五行相克
        if (TextUtils.equals(elementControl.get(stemElement), branchElement) || TextUtils.equals(elementControl.get(branchElement), stemElement)) {
            return DirectionType.KE;
        }
        return DirectionType.EQUAL_TO;
    }

    //输入两个地支得到地支关系
    public static DirectionType getRelation(String branch1, String branch2) {
        // The order of tests settles overlaps: 子 and 卯 give XING although water generates wood, 寅
        // and 申 give XING rather than CHONG because 申 punishes 寅, while 子 and 午 reach the clash
        // test and give CHONG. A branch paired with itself gives XING for the four self-punishing
        // ones and EQUAL_TO for the others, as with 子 and 子.
        String element1 = branchElements.get(branch1);
        String element2 = branchElements.get(branch2);

        // Triad members are listed for every branch of each triad, so looking up branch1 alone
        // detects any two branches of the same triad.
        List<String> triadMembers = branchTriadMembers.get(branch1);
        if (triadMembers != null && triadMembers.contains(branch2)) {
            return DirectionType.SAN_HE;
        } else if (TextUtils.equals(branchSixHarmony.get(branch1), branch2) || TextUtils.equals(branchSixHarmony.get(branch2), branch1)) {
            return DirectionType.LIU_HE;
        } else if (TextUtils.equals(branchPunishmentChain.get(branch1), branch2) || TextUtils.equals(branchPunishmentChain.get(branch2), branch1)) {
            return DirectionType.XING;
        } else if (TextUtils.equals(branchClash.get(branch1), branch2) || TextUtils.equals(branchClash.get(branch2), branch1)) {
            return DirectionType.CHONG;
        } else if (TextUtils.equals(elementGeneration.get(element1), element2)) {
            return DirectionType.RIGHT_SHENG;
        } else if (Objects.equals(elementGeneration.get(element2), element1)) {
            return DirectionType.LEFT_SHENG;
        } else if (TextUtils.equals(elementControl.get(element1), element2) || TextUtils.equals(elementControl.get(element2), element1)) {
            return DirectionType.KE;
        } else {
            return DirectionType.EQUAL_TO; // 无特殊关系则为同区间
        }
    }

    //连线关系类型
    public enum DirectionType {
        /**
         * Of the shown methods, only stemElementRelation returns WU_HE, and only getRelation
         * returns SAN_HE, LIU_HE, XING and CHONG.
         */
        LEFT_SHENG,   // 后者生前者
        RIGHT_SHENG,   // 前者生后者
        KE,         // "相克"
        WU_HE,      // 天干五合
        SAN_HE,    // "三合"
        LIU_HE,     // "六合",
        XING,          // "相刑"
        CHONG,     // "相冲",
        EQUAL_TO,    // "同区间"
        NONE        // 无连线
    }
}
