// Stand-in for AndroidPicker's com.github.gzuliyujiang.wheelpicker.entity.TimeEntity
// (JitPack only, not on Maven Central): an hour (0-23), minute and second.
package com.github.gzuliyujiang.wheelpicker.entity;

import java.io.Serializable;
import java.util.Calendar;

public class TimeEntity implements Serializable {
    private int hour;
    private int minute;
    private int second;

    public static TimeEntity now() {
        return target(Calendar.getInstance());
    }

    public static TimeEntity target(Calendar calendar) {
        TimeEntity entity = new TimeEntity();
        entity.hour = calendar.get(Calendar.HOUR_OF_DAY);
        entity.minute = calendar.get(Calendar.MINUTE);
        entity.second = calendar.get(Calendar.SECOND);
        return entity;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }
}
