// Stand-in for ActiveAndroid: the table of one Model class, read from its @Table and @Column
// annotations by reflection. It creates the table on first use (and adds columns the class gained
// since), writes and loads rows, and binds query arguments as typed SQL parameters.
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class TableInfo {
    private static final Map<Class<?>, TableInfo> INFOS = new ConcurrentHashMap<>();
    /** Tables known to exist in the open database; cleared when it is closed or a transaction rolls back. */
    private static final Set<String> CREATED = ConcurrentHashMap.newKeySet();

    public final String table;
    public final String idName;
    private final Class<? extends Model> type;
    private final List<Field> fields = new ArrayList<>();
    private final List<String> columns = new ArrayList<>();
    private final String insertSql, updateSql;
    private Constructor<? extends Model> ctor;

    public static TableInfo of(Class<?> type) {
        TableInfo info = INFOS.get(type);
        if (info == null) {
            info = new TableInfo(type.asSubclass(Model.class));
            INFOS.put(type, info);
        }
        return info;
    }

    static void forgetTables() {
        CREATED.clear();
    }

    public static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table t = type.getAnnotation(Table.class);
        table = t != null ? t.name() : type.getSimpleName();
        idName = t != null ? t.id() : "Id";
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Column col = f.getAnnotation(Column.class);
                if (col == null || Modifier.isStatic(f.getModifiers())) continue;
                if (sqlType(f.getType()) == null) throw new IllegalArgumentException("Unsupported column type of " + f);
                f.setAccessible(true);
                fields.add(f);
                columns.add(col.name().isEmpty() ? f.getName() : col.name());
            }
        }
        StringBuilder names = new StringBuilder(), marks = new StringBuilder(), sets = new StringBuilder();
        for (String c : columns) {
            names.append(quote(c)).append(", ");
            marks.append("?, ");
            sets.append(sets.length() == 0 ? "" : ", ").append(quote(c)).append(" = ?");
        }
        insertSql = "INSERT INTO " + quote(table) + " (" + names + quote(idName) + ") VALUES (" + marks + "?)";
        updateSql = "UPDATE " + quote(table) + " SET " + (sets.length() > 0 ? sets : quote(idName) + " = " + quote(idName))
                + " WHERE " + quote(idName) + " = ?";
    }

    /** The open database, with this table made (or given its missing columns) on first use. */
    public SQLiteDatabase open() {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (CREATED.contains(table)) return db;
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table))
                .append(" (").append(quote(idName)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (int i = 0; i < fields.size(); i++) {
            sql.append(", ").append(columnDef(i));
            Column col = fields.get(i).getAnnotation(Column.class);
            if (col.unique()) sql.append(" UNIQUE ON CONFLICT ").append(col.onUniqueConflict().name());
        }
        db.execSQL(sql.append(")").toString());
        Set<String> present = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null)) {
            while (c.moveToNext()) present.add(c.getString(c.getColumnIndexOrThrow("name")).toLowerCase());
        }
        for (int i = 0; i < fields.size(); i++) {
            if (!present.contains(columns.get(i).toLowerCase())) {
                db.execSQL("ALTER TABLE " + quote(table) + " ADD COLUMN " + columnDef(i));
            }
        }
        CREATED.add(table);
        return db;
    }

    private String columnDef(int i) {
        return quote(columns.get(i)) + " " + sqlType(fields.get(i).getType());
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t.isEnum() || t == char.class || t == Character.class) return "TEXT";
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) return "REAL";
        if (t == byte[].class) return "BLOB";
        boolean integral = t == int.class || t == long.class || t == short.class || t == byte.class || t == boolean.class;
        return integral || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class
                || t == Boolean.class || t == Date.class ? "INTEGER" : null;
    }

    Long save(Model m) {
        SQLiteDatabase db = open();
        Object[] values = new Object[fields.size() + 1];
        try {
            for (int i = 0; i < fields.size(); i++) values[i] = fields.get(i).get(m);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        values[fields.size()] = m.mId;
        if (m.mId != null && execute(db, updateSql, values) > 0) return m.mId;
        try (SQLiteStatement st = db.compileStatement(insertSql)) {
            bind(st, values); // a null id makes SQLite pick the next one
            long id = st.executeInsert();
            if (id != -1) m.mId = id;
            return id;
        }
    }

    void delete(long id) {
        execute(open(), "DELETE FROM " + quote(table) + " WHERE " + quote(idName) + " = ?", new Object[] {id});
    }

    /** Runs an UPDATE or DELETE with typed parameters; returns the number of rows changed. */
    public static int execute(SQLiteDatabase db, String sql, Object[] args) {
        try (SQLiteStatement st = db.compileStatement(sql)) {
            bind(st, args);
            return st.executeUpdateDelete();
        }
    }

    /** Binds arguments by type: booleans as 1/0, dates as millis, enums by name, models by id. */
    public static void bind(SQLiteProgram p, Object[] args) {
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            if (a instanceof Boolean) a = (Boolean) a ? 1L : 0L;
            else if (a instanceof Date) a = ((Date) a).getTime();
            else if (a instanceof Enum) a = ((Enum<?>) a).name();
            else if (a instanceof Model) a = ((Model) a).getId();
            if (a == null) p.bindNull(i + 1);
            else if (a instanceof Float || a instanceof Double) p.bindDouble(i + 1, ((Number) a).doubleValue());
            else if (a instanceof Number) p.bindLong(i + 1, ((Number) a).longValue());
            else if (a instanceof byte[]) p.bindBlob(i + 1, (byte[]) a);
            else p.bindString(i + 1, a.toString());
        }
    }

    /** Makes a model of this class from the cursor's current row. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends Model> T load(Cursor c) {
        try {
            if (ctor == null) {
                Constructor<? extends Model> k = type.getDeclaredConstructor();
                k.setAccessible(true);
                ctor = k;
            }
            Model m = ctor.newInstance();
            int idIndex = c.getColumnIndex(idName);
            if (idIndex >= 0 && !c.isNull(idIndex)) m.mId = c.getLong(idIndex);
            for (int i = 0; i < fields.size(); i++) {
                int k = c.getColumnIndex(columns.get(i));
                if (k < 0) continue;
                Field f = fields.get(i);
                Class<?> t = f.getType();
                if (c.isNull(k)) {
                    if (!t.isPrimitive()) f.set(m, null);
                } else if (t == int.class || t == Integer.class) f.set(m, c.getInt(k));
                else if (t == long.class || t == Long.class) f.set(m, c.getLong(k));
                else if (t == short.class || t == Short.class) f.set(m, c.getShort(k));
                else if (t == byte.class || t == Byte.class) f.set(m, (byte) c.getInt(k));
                else if (t == boolean.class || t == Boolean.class) f.set(m, c.getLong(k) != 0);
                else if (t == float.class || t == Float.class) f.set(m, c.getFloat(k));
                else if (t == double.class || t == Double.class) f.set(m, c.getDouble(k));
                else if (t == char.class || t == Character.class) f.set(m, c.getString(k).isEmpty() ? '\0' : c.getString(k).charAt(0));
                else if (t == String.class) f.set(m, c.getString(k));
                else if (t == byte[].class) f.set(m, c.getBlob(k));
                else if (t == Date.class) f.set(m, new Date(c.getLong(k)));
                else f.set(m, Enum.valueOf((Class) t, c.getString(k))); // the enums, stored by name
            }
            return (T) m;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load " + type.getName(), e);
        }
    }
}
