// Part of the LitePal stand-in (org.litepal.guolindev:core, not served): the SQLite side. A model's table is named after
// its class and has a column for each field of a simple type (int, long, short, boolean, float, double, String and
// their boxes); a field named id holds the row id. Values always go to SQLite as bound parameters.
package org.litepal;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class LitePalDb {

    @SuppressLint("StaticFieldLeak")
    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> created = new HashSet<>();

    private LitePalDb() {
    }

    static synchronized void init(Context context) {
        if (helper != null) return;
        // The database is always litepal.db at version 1, with empty onCreate and onUpgrade.
        // LitePal instead takes the name and version from litepal.xml and alters its tables when
        // that version rises. Here a table keeps the columns it was first made with, so a field
        // added to a model later gets no column. An insert that writes it then fails:
        // SQLiteDatabase.insert returns -1, and save gives false.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The open database with the model's table in it. */
    private static synchronized SQLiteDatabase db(Class<?> modelClass) {
        if (helper == null) throw new IllegalStateException("LitePal.initialize(context) has not been called");
        SQLiteDatabase db = helper.getWritableDatabase();
        // Any class passed in gets its table on first use, through one CREATE TABLE IF NOT EXISTS
        // per class for each process. LitePal makes tables only for the classes listed in
        // litepal.xml.
        if (created.add(modelClass)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(modelClass)
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(modelClass)) {
                Class<?> t = f.getType();
                String type = t == String.class ? "TEXT"
                        : (t == float.class || t == Float.class || t == double.class || t == Double.class) ? "REAL" : "INTEGER";
                sql.append(", ").append(f.getName().toLowerCase()).append(' ').append(type);
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    private static String table(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    /**
     * Only these types become columns. A Date field is left unstored here, while LitePal stores
     * Date fields.
     */
    private static boolean simple(Class<?> t) {
        return t.isPrimitive() && t != char.class && t != byte.class || t == String.class || t == Integer.class
                || t == Long.class || t == Short.class || t == Boolean.class || t == Float.class || t == Double.class;
    }

    /** The fields stored as columns; the id field is left out (it is the row id). */
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || !simple(f.getType())
                        || f.getName().equalsIgnoreCase("id")) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static Field idField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equalsIgnoreCase("id") && !Modifier.isStatic(f.getModifiers())
                        && (f.getType() == long.class || f.getType() == int.class || f.getType() == Long.class || f.getType() == Integer.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    private static void setId(Object model, long id) throws IllegalAccessException {
        if (model instanceof LitePalSupport) ((LitePalSupport) model).assignBaseObjId(id);
        Field f = idField(model.getClass());
        if (f == null) return;
        Class<?> t = f.getType();
        f.set(model, t == int.class || t == Integer.class ? (Object) (int) id : (Object) id);
    }

    private static ContentValues values(Object model) throws IllegalAccessException {
        ContentValues cv = new ContentValues();
        for (Field f : columns(model.getClass())) {
            String col = f.getName().toLowerCase();
            Object v = f.get(model);
            if (v == null) cv.putNull(col);
            else if (v instanceof Boolean) cv.put(col, (Boolean) v ? 1 : 0);
            else if (v instanceof Integer || v instanceof Short) cv.put(col, ((Number) v).intValue());
            else if (v instanceof Long) cv.put(col, (Long) v);
            else if (v instanceof Float || v instanceof Double) cv.put(col, ((Number) v).doubleValue());
            else cv.put(col, v.toString());
        }
        return cv;
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static String where(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    /** Rows matching conditions as model objects, made with the constructor of fewest parameters (given defaults). */
    public static <T> List<T> query(Class<T> modelClass, String[] conditions, String limit) {
        List<T> result = new ArrayList<>();
        try (Cursor cursor = db(modelClass).query(table(modelClass), null, where(conditions), args(conditions),
                null, null, "id", limit)) {
            List<Field> fields = columns(modelClass);
            while (cursor.moveToNext()) {
                T model = newInstance(modelClass);
                for (Field f : fields) {
                    int i = cursor.getColumnIndex(f.getName().toLowerCase());
                    if (i < 0) continue;
                    Class<?> t = f.getType();
                    if (cursor.isNull(i)) {
                        if (!t.isPrimitive()) f.set(model, null);
                    } else if (t == String.class) f.set(model, cursor.getString(i));
                    else if (t == int.class || t == Integer.class) f.set(model, cursor.getInt(i));
                    else if (t == long.class || t == Long.class) f.set(model, cursor.getLong(i));
                    else if (t == short.class || t == Short.class) f.set(model, cursor.getShort(i));
                    else if (t == boolean.class || t == Boolean.class) f.set(model, cursor.getInt(i) != 0);
                    else if (t == float.class || t == Float.class) f.set(model, cursor.getFloat(i));
                    else f.set(model, cursor.getDouble(i));
                }
                setId(model, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("LitePal cannot read " + modelClass.getName(), e);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static <T> T newInstance(Class<T> modelClass) throws ReflectiveOperationException {
        Constructor<?> best = null;
        for (Constructor<?> c : modelClass.getDeclaredConstructors()) {
            if (best == null || c.getParameterTypes().length < best.getParameterTypes().length) best = c;
        }
        if (best == null) throw new NoSuchMethodException(modelClass.getName());
        Class<?>[] types = best.getParameterTypes();
        Object[] params = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            params[i] = defaultValue(types[i]);
        }
        best.setAccessible(true);
        return (T) best.newInstance(params);
    }

    private static Object defaultValue(Class<?> t) {
        if (!t.isPrimitive()) return null;
        if (t == boolean.class) return false;
        if (t == char.class) return (char) 0;
        if (t == long.class) return 0L;
        if (t == float.class) return 0f;
        if (t == double.class) return 0d;
        if (t == short.class) return (short) 0;
        if (t == byte.class) return (byte) 0;
        return 0;
    }

    public static int delete(Class<?> modelClass, String[] conditions) {
        return db(modelClass).delete(table(modelClass), where(conditions), args(conditions));
    }

    /** Inserts the model, or updates its row when it already has one; returns whether a row was written. */
    public static boolean save(LitePalSupport model, long baseObjId) {
        try {
            SQLiteDatabase db = db(model.getClass());
            ContentValues cv = values(model);
            if (baseObjId > 0 && db.update(table(model.getClass()), cv, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0) {
                return true;
            }
            long id = db.insert(table(model.getClass()), null, cv);
            if (id < 0) return false;
            setId(model, id);
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("LitePal cannot save " + model.getClass().getName(), e);
        }
    }

    /** Updates the rows matching conditions with the model's values and returns the first one's id (0 when none). */
    public static long update(LitePalSupport model, String[] conditions) {
        try {
            List<? extends LitePalSupport> matches = query(model.getClass(), conditions, null);
            if (matches.isEmpty()) return 0;
            db(model.getClass()).update(table(model.getClass()), values(model), where(conditions), args(conditions));
            long id = matches.get(0).getBaseObjId();
            setId(model, id);
            return id;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("LitePal cannot update " + model.getClass().getName(), e);
        }
    }

    public static int deleteRow(LitePalSupport model, long baseObjId) {
        if (baseObjId <= 0) return 0;
        return db(model.getClass()).delete(table(model.getClass()), "id = ?", new String[]{String.valueOf(baseObjId)});
    }
}
