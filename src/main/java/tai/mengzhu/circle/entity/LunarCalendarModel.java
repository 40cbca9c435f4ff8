/*
 * Models a node in a two-level picker. lunarValue is the text the wheel shows through provideText,
 * time carries extra data that is not displayed, and dataList holds the child nodes of the same
 * type. All fields start as empty strings or an empty list, so the getters return non-null until a
 * setter passes null.
 */
package tai.mengzhu.circle.entity;

import com.github.gzuliyujiang.wheelview.contract.TextProvider;

import java.io.Serializable;
import java.util.ArrayList;

public final class LunarCalendarModel implements Serializable, TextProvider {//一级选择数据
    private String lunarValue = ""; //一级value
    private String time = "";  //时间
    private ArrayList<LunarCalendarModel> dataList = new ArrayList<>();//二级List数据

    public final ArrayList<LunarCalendarModel> getDataList() {
        return dataList;
    }

    public final String getLunarValue() {
        return lunarValue;
    }

    public final String getTime() {
        return time;
    }

    @Override
    public String provideText() {
        return lunarValue;
    }

    public final void setDataList(ArrayList<LunarCalendarModel> dataList) {
        this.dataList = dataList;
    }

    public final void setLunarValue(String lunarValue) {
        this.lunarValue = lunarValue;
    }

    public final void setTime(String time) {
        this.time = time;
    }
}
