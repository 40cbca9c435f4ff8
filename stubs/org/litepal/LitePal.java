// Stands in for LitePal's org.litepal.LitePal (org.litepal.guolindev:core, not served): the static entry point over
// Android's SQLite; each model class is a table made from its fields (see LitePalDb).
package org.litepal;

import android.content.Context;

import java.util.List;

public class LitePal {

    /** Must run once (from the Application's onCreate) before any other call. */
    public static void initialize(Context context) {
        LitePalDb.init(context);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return LitePalDb.query(modelClass, null, null);
    }

    /** Deletes the rows matching conditions ("col = ?", args...), or every row without conditions. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return LitePalDb.delete(modelClass, conditions);
    }

    /** conditions: a where clause with ? placeholders, then one value for each. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }
}
