/*
 * Feeds a three-level linked wheel picker from a tree of lunar calendar models, where each model's
 * data list holds its children. It also provides flat lists of hour and minute labels. The second
 * and third levels are found by walking down from the first index, and any index out of range
 * yields an empty list instead of an exception. The find methods match a value either by identity
 * or by equality with a model's lunar value, and return -1 when nothing matches.
 */
package com.ixvatra.ljgiu.lw.view.lunarcalender;

import com.github.gzuliyujiang.wheelpicker.contract.LinkageProvider;
import com.ixvatra.ljgiu.lw.entity.LunarCalendarModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The lunar wheel's data: years, their months and the months' days as read from the asset (found by
 * their text), then the hours "0点".."23点" and minutes "0分".."59分".
 */
public class LunarCalenderProvider implements LinkageProvider {
    private final List<LunarCalendarModel> data;

    public LunarCalenderProvider(List<LunarCalendarModel> data) {
        // A null list becomes an empty one, so every later lookup can call size without a null
        // check.
        this.data = data == null ? new ArrayList<>() : data;
    }

    @Override
    public boolean firstLevelVisible() {
        return true;
    }

    @Override
    public boolean thirdLevelVisible() {
        return true;
    }

    @Override
    public List<LunarCalendarModel> provideFirstData() {
        return data;
    }

    @Override
    public List<LunarCalendarModel> linkageSecondData(int firstIndex) {
        return firstIndex >= 0 && firstIndex < data.size() ? data.get(firstIndex).getDataList() : new ArrayList<>();
    }

    @Override
    public List<LunarCalendarModel> linkageThirdData(int firstIndex, int secondIndex) {
        List<LunarCalendarModel> months = linkageSecondData(firstIndex);
        return secondIndex >= 0 && secondIndex < months.size() ? months.get(secondIndex).getDataList() : new ArrayList<>();
    }

    @Override
    public int findFirstIndex(Object firstValue) {
        return indexOf(data, firstValue);
    }

    @Override
    public int findSecondIndex(int firstIndex, Object secondValue) {
        return indexOf(linkageSecondData(firstIndex), secondValue);
    }

    @Override
    public int findThirdIndex(int firstIndex, int secondIndex, Object thirdValue) {
        return indexOf(linkageThirdData(firstIndex, secondIndex), thirdValue);
    }

    public List<String> provideHourData() {
        return numbered(23, "点");
    }

    public List<String> provideMinuteData() {
        return numbered(59, "分");
    }

    private static List<String> numbered(int max, String unit) {
        List<String> list = new ArrayList<>();
        // The bound is inclusive: a max of 23 gives 24 labels, the numbers 0 to 23 each followed
        // by the unit.
        for (int i = 0; i <= max; i++) {
            list.add(i + unit);
        }
        return list;
    }

    private static int indexOf(List<LunarCalendarModel> list, Object value) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == value || list.get(i).getLunarValue().equals(value)) {
                return i;
            }
        }
        return -1;
    }
}
