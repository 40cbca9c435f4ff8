// Stands in for LitePal's org.litepal.FluentQuery (org.litepal.guolindev:core, not served): a query with where
// conditions, answered from the model's table.
package org.litepal;

import java.util.List;

public class FluentQuery {

    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** The first matching row, or null. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = LitePalDb.query(modelClass, conditions, "1");
        return list.isEmpty() ? null : list.get(0);
    }
}
