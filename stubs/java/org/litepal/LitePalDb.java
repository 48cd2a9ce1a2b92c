// Part of the LitePal stand-in (org.litepal), which no registry serves: the storage behind
// LitePal and LitePalSupport. Records live in the app's SQLite database "litepal.db", one table per
// model class (the simple class name in lower case), created on first use with an autoincrement
// "id" column plus one column per declared non-static field of type String, int, long, boolean,
// float or double (boxed too; a field named "id" is the id column itself). Where clauses come from
// the callers; every value is bound as a parameter.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class LitePalDb {
    private static SQLiteOpenHelper helper;
    private static Context helperContext;
    private static final Set<String> tables = new HashSet<>();

    private LitePalDb() {
    }

    private static synchronized SQLiteDatabase db(Class<?> modelClass) {
        Context context = LitePalApplication.getContext();
        if (context == null) {
            throw new IllegalStateException("LitePal: the application is not a started LitePalApplication");
        }
        if (helper == null || helperContext != context) {
            if (helper != null) {
                helper.close();
            }
            helperContext = context;
            tables.clear();
            // The database name and version are fixed here and onCreate and onUpgrade do nothing,
            // unlike LitePal, which reads them from litepal.xml and alters its tables when the
            // version rises; a table made earlier keeps its old columns when a model gains a
            // field.
            helper = new SQLiteOpenHelper(context, "litepal.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = table(modelClass);
        // Each model's table is made lazily, on the first call for that model with this helper,
        // not from a mapping list when the database opens as in LitePal.
        if (tables.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table
                    + "\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : fields(modelClass)) {
                sql.append(", \"").append(field.getName().toLowerCase(Locale.ROOT)).append("\" ")
                        .append(sqlType(field.getType()));
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    static String table(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.ROOT);
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != Object.class
                && !c.getName().equals("org.litepal.crud.LitePalSupport"); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || field.getName().equalsIgnoreCase("id") || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) return "INTEGER";
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) return "REAL";
        // Fields of any other type get null and are neither stored nor read, unlike LitePal, which
        // also maps short, char and Date fields.
        return null;
    }

    /** The model's field values; with onlySet, null fields and primitives at 0/false are left out. */
    private static ContentValues values(Object model, boolean onlySet) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : fields(model.getClass())) {
            Object value = field.get(model);
            String column = field.getName().toLowerCase(Locale.ROOT);
            boolean unset = value == null || (field.getType().isPrimitive()
                    && (Boolean.FALSE.equals(value) || (value instanceof Number && ((Number) value).doubleValue() == 0)));
            if (onlySet && unset) {
                continue;
            }
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Boolean) {
                values.put(column, (Boolean) value ? 1 : 0);
            } else if (value instanceof Number && !(value instanceof Double || value instanceof Float)) {
                values.put(column, ((Number) value).longValue());
            } else if (value instanceof Number) {
                values.put(column, ((Number) value).doubleValue());
            } else {
                values.put(column, (String) value);
            }
        }
        return values;
    }

    private static String where(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    public static <T> List<T> find(Class<T> modelClass, String[] conditions) {
        List<T> list = new ArrayList<>();
        List<Field> fields = fields(modelClass);
        try (Cursor cursor = db(modelClass).query("\"" + table(modelClass) + "\"", null,
                where(conditions), args(conditions), null, null, "id")) {
            while (cursor.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName().toLowerCase(Locale.ROOT));
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(model, read(cursor, index, field.getType()));
                    }
                }
                setId(model, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("LitePal: cannot build " + modelClass.getName(), e);
        }
        return list;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) return cursor.getString(index);
        if (type == int.class || type == Integer.class) return cursor.getInt(index);
        if (type == long.class || type == Long.class) return cursor.getLong(index);
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(index) != 0;
        if (type == float.class || type == Float.class) return cursor.getFloat(index);
        return cursor.getDouble(index);
    }

    private static void setId(Object model, long id) throws ReflectiveOperationException {
        for (Class<?> c = model.getClass(); c != null; c = c.getSuperclass()) {
            if (c.getName().equals("org.litepal.crud.LitePalSupport")) {
                Field field = c.getDeclaredField("baseObjId");
                field.setAccessible(true);
                field.setLong(model, id);
                return;
            }
        }
    }

    /** Inserts the model's values; returns the new row id, -1 on failure. */
    public static long insert(Object model) throws IllegalAccessException {
        return db(model.getClass()).insert("\"" + table(model.getClass()) + "\"", null, values(model, false));
    }

    /** Updates the rows matching the conditions with the model's values (only set ones when onlySet). */
    public static int update(Object model, boolean onlySet, String[] conditions) throws IllegalAccessException {
        ContentValues values = values(model, onlySet);
        if (values.size() == 0) {
            return 0;
        }
        return db(model.getClass()).update("\"" + table(model.getClass()) + "\"", values,
                where(conditions), args(conditions));
    }

    public static int delete(Class<?> modelClass, String[] conditions) {
        return db(modelClass).delete("\"" + table(modelClass) + "\"",
                conditions == null || conditions.length == 0 ? "1" : where(conditions), args(conditions));
    }
}
