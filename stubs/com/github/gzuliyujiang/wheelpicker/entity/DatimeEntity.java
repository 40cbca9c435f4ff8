// Stand-in for AndroidPicker's com.github.gzuliyujiang.wheelpicker.entity.DatimeEntity
// (JitPack only, not on Maven Central): a DateEntity with a TimeEntity.
package com.github.gzuliyujiang.wheelpicker.entity;

import java.io.Serializable;
import java.util.Calendar;

public class DatimeEntity implements Serializable {
    private DateEntity date;
    private TimeEntity time;

    public static DatimeEntity now() {
        Calendar calendar = Calendar.getInstance();
        DatimeEntity entity = new DatimeEntity();
        entity.date = DateEntity.target(calendar);
        entity.time = TimeEntity.target(calendar);
        return entity;
    }

    public DateEntity getDate() {
        return date;
    }

    public void setDate(DateEntity date) {
        this.date = date;
    }

    public TimeEntity getTime() {
        return time;
    }

    public void setTime(TimeEntity time) {
        this.time = time;
    }
}
