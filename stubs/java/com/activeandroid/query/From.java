// Stand-in for ActiveAndroid: the FROM part of a Select or Delete, with its WHERE (several calls
// joined with AND), ORDER BY and LIMIT; arguments are bound as typed SQL parameters.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private final boolean delete;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> args = new ArrayList<>();
    private String orderBy;
    private String limit;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    /** A blank clause adds no condition and no arguments. */
    public From where(String clause, Object... whereArgs) {
        if (clause.trim().isEmpty()) return this;
        where.append(where.length() == 0 ? " WHERE (" : " AND (").append(clause).append(")");
        args.addAll(Arrays.asList(whereArgs));
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(String limit) {
        this.limit = limit;
        return this;
    }

    /** The selected rows as models of the from class; a Delete runs and returns an empty list. */
    public <T extends Model> List<T> execute() {
        TableInfo t = TableInfo.of(type);
        SQLiteDatabase db = t.open();
        if (delete) {
            TableInfo.execute(db, "DELETE FROM " + TableInfo.quote(t.table) + where, args.toArray());
            return new ArrayList<>();
        }
        return query(t, db, limit);
    }

    /** The first selected row, or null when there is none. */
    public <T extends Model> T executeSingle() {
        if (delete) {
            execute();
            return null;
        }
        TableInfo t = TableInfo.of(type);
        List<T> rows = query(t, t.open(), "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    private <T extends Model> List<T> query(TableInfo t, SQLiteDatabase db, String limit) {
        String sql = "SELECT * FROM " + TableInfo.quote(t.table) + where
                + (orderBy != null ? " ORDER BY " + orderBy : "") + (limit != null ? " LIMIT " + limit : "");
        Object[] bound = args.toArray();
        List<T> rows = new ArrayList<>();
        try (Cursor c = db.rawQueryWithFactory((d, driver, table, q) -> {
            TableInfo.bind(q, bound);
            return new SQLiteCursor(driver, table, q);
        }, sql, null, null)) {
            while (c.moveToNext()) rows.add(t.<T>load(c));
        }
        return rows;
    }
}
