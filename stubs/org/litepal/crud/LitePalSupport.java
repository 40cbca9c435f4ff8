// Stands in for LitePal's org.litepal.crud.LitePalSupport (org.litepal.guolindev:core, not served): the base of a
// model class that is stored as a row of its own table.
package org.litepal.crud;

import org.litepal.LitePalDb;

public class LitePalSupport {

    /** The row id once the object is saved or loaded, 0 before. */
    private transient long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    /** Called by the stand-in's database code when a row id is known. */
    public final void assignBaseObjId(long id) {
        baseObjId = id;
    }

    /**
     * Updates the rows that match conditions ("col = ?", args...) with this object's values, or inserts this object
     * when none match (or no conditions are given).
     */
    public boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) return LitePalDb.save(this, baseObjId);
        if (LitePalDb.update(this, conditions) > 0) return true;
        return LitePalDb.save(this, 0);
    }

    /** Deletes this object's row; returns the number of rows deleted (0 if it was never saved). */
    public int delete() {
        int rows = LitePalDb.deleteRow(this, baseObjId);
        if (rows > 0) baseObjId = 0;
        return rows;
    }
}
