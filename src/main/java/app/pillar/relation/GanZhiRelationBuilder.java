/*
 * Finds relations among the entries of a list by testing every 2-entry and then every 3-entry
 * combination, keeping each entry's original position. For each combination, the static rules in
 * GanZhiRelationRules are asked in a fixed order, and each non-empty answer becomes a
 * SiZhuGanZhiModel holding the values, their indexes and the relation text. A null stems list
 * selects three stem rules; otherwise thirteen branch rules run, some of them taking stems or
 * branches as extra context. The recursion shares one mutable current list as a backtracking
 * stack.
 */
package app.pillar.relation;

import android.text.TextUtils;
import android.util.Log;

import com.ixvatra.ljgiu.lw.entity.SiZhuGanZhiModel;

import java.util.ArrayList;
import java.util.List;

import rxhttp.wrapper.utils.GsonUtil;

public class GanZhiRelationBuilder {

    /**
     * Pairs a picked value with its position in the source list, so the model can report where
     * each value came from.
     */
    public static class Step {
        public int index;
        public String value;
    }



    /**
     * Seeds the recursion with start 0 and an empty stack. With 4 sources and choose 2, index
     * pairs are visited as (0,1),(0,2),(0,3),(1,2),(1,3),(2,3). Each pair may add zero or several
     * models.
     */
    public static List<SiZhuGanZhiModel> combinations(List<String> source, int choose, List<String> stems, List<String> branches) {
        List<SiZhuGanZhiModel> result = new ArrayList<>();
        combineRecursive(source, choose, 0, new ArrayList<>(), result, stems, branches);
        return result;
    }


    // Picks every combination of `choose` entries from source, keeping their original positions.
    public static void combineRecursive(List<String> source, int choose, int start,  List<Step> current, List<SiZhuGanZhiModel> result, List<String> stems, List<String> branches) {
        if (current.size() == choose) {
            // Fresh lists are built because current keeps changing after this return. Every model
            // made from this combination is handed these same two lists.
            List<String> temp = new ArrayList<>();
            List<Integer> index=new ArrayList<>();
            for (int i = 0; i < current.size(); i++) {
                temp.add(current.get(i).value);
                index.add(current.get(i).index);

            }
            // Only stems is tested, so a null stems with non-null branches still takes the
            // stem-only path.
            if (stems==null){
                addPlainRelations(temp,index,result);

            }else {
                addAllRelations(temp, stems, branches,index, result);
            }
            return;
        }


        // Starting at start and recursing with i + 1 keeps indexes strictly ascending, so no entry
        // repeats and no combination appears twice. If choose exceeds source.size(), no result is
        // produced.
        for (int i = start; i < source.size(); i++) {
            Step step = new Step();
            step.index = i;
            step.value = source.get(i);
            current.add(step);
            combineRecursive(source, choose, i + 1, current, result,stems, branches );
            // Pops the step just pushed so the next i starts from the same prefix.
            current.remove(current.size() - 1);
        }
    }

    /**
     * TextUtils.isEmpty treats both null and "" as no relation. One combination can therefore add
     * up to three models, in the order combine, clash, control.
     */
    public static void addPlainRelations(List<String> temp, List<Integer> index, List<SiZhuGanZhiModel> result) {
        String relation;
        relation = GanZhiRelationRules.stemCombineRelation(temp);
        if (!TextUtils.isEmpty(relation)){
            result.add(new SiZhuGanZhiModel(temp,index,relation));
        }
        relation = GanZhiRelationRules.stemClashRelation(temp);
        if (!TextUtils.isEmpty(relation)){
            result.add(new SiZhuGanZhiModel(temp,index,relation));
        }
        relation = GanZhiRelationRules.stemControlRelation(temp);
        if (!TextUtils.isEmpty(relation)){
            result.add(new SiZhuGanZhiModel(temp,index,relation));
        }
    }


    /**
     * The call order here fixes the order of entries in result. stems reaches only the two
     * transform rules, and branches reaches only the arch rule.
     */
    public static void addAllRelations(List<String> temp,
                                                  List<String> stems,
                                                  List<String> branches,List<Integer> index,
                                                  List<SiZhuGanZhiModel> result) {

        String relation;

        relation = GanZhiRelationRules.branchSixHarmonyRelation(temp);
        if (!TextUtils.isEmpty(relation)){
            result.add(new SiZhuGanZhiModel(temp,index,relation));
        }

        relation = GanZhiRelationRules.branchTriadRelation(temp);
        if (!TextUtils.isEmpty(relation)){
            result.add(new SiZhuGanZhiModel(temp,index,relation));
        }

        relation = GanZhiRelationRules.branchHalfTriadRelation(temp);
        if (!TextUtils.isEmpty(relation)){
            result.add(new SiZhuGanZhiModel(temp,index,relation));
        }

        relation = GanZhiRelationRules.sixHarmonyTransformRelation(temp,stems);
        if (!TextUtils.isEmpty(relation)){
            result.add(new SiZhuGanZhiModel(temp,index,relation));
        }

        relation = GanZhiRelationRules.branchMeetingRelation(temp);
        if (!TextUtils.isEmpty(relation)){
            result.add(new SiZhuGanZhiModel(temp,index,relation));
        }

        relation = GanZhiRelationRules.branchClashRelation(temp);
        if (!TextUtils.isEmpty(relation)){
            result.add(new SiZhuGanZhiModel(temp,index,relation));
        }

        relation = GanZhiRelationRules.triadTransformRelation(temp,stems);
        if (!TextUtils.isEmpty(relation)){
            result.add(new SiZhuGanZhiModel(temp,index,relation));
        }

        relation = GanZhiRelationRules.branchPunishmentRelation(temp);
        if (!TextUtils.isEmpty(relation)){
            result.add(new SiZhuGanZhiModel(temp,index,relation));
        }
        relation = GanZhiRelationRules.branchThreePunishmentRelation(temp);
        if (!TextUtils.isEmpty(relation)){
            result.add(new SiZhuGanZhiModel(temp,index,relation));
        }

        relation = GanZhiRelationRules.branchArchRelation(temp,branches);
        if (!TextUtils.isEmpty(relation)){
            result.add(new SiZhuGanZhiModel(temp,index,relation));
        }
        relation = GanZhiRelationRules.branchHarmRelation(temp);
        if (!TextUtils.isEmpty(relation)){
            result.add(new SiZhuGanZhiModel(temp,index,relation));
        }
        relation = GanZhiRelationRules.branchBreakRelation(temp);
        if (!TextUtils.isEmpty(relation)){
            result.add(new SiZhuGanZhiModel(temp,index,relation));
        }
        relation = GanZhiRelationRules.branchHiddenHarmonyRelation(temp);
        if (!TextUtils.isEmpty(relation)){
            result.add(new SiZhuGanZhiModel(temp,index,relation));
        }
    }



    /**
     * Passes null context, which routes every combination to the three stem rules.
     */
    public static List<SiZhuGanZhiModel> getRelations(List<String> list){
        return  collectRelations(list,null,null);
    }
    public static List<SiZhuGanZhiModel> collectRelations(List<String> list, List<String> stems, List<String> branches){
        List<SiZhuGanZhiModel> stringList = new ArrayList<>();
        // Pairs are collected before triples; a 4-entry list gives 6 pairs plus 4 triples, so 10
        // combinations are checked.
        for (int i = 2; i <= 3; i++) {
            List<SiZhuGanZhiModel> result = combinations(list, i, stems, branches);
            stringList.addAll(result);
        }

        // Serializes the whole result to JSON on every call, just for the debug log.
        Log.d("getGanZhiRelations","getGanZhiRelations: "+ GsonUtil.toJson(stringList));
        return stringList;
    }
}
