// Stand-in for ActiveAndroid: an UPDATE ... SET ... [WHERE ...] ready to run.
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Set {
    private final Class<? extends Model> type;
    private final String assignments;
    private final List<Object> args = new ArrayList<>();
    private final StringBuilder where = new StringBuilder();

    Set(Class<? extends Model> type, String assignments, Object[] args) {
        this.type = type;
        this.assignments = assignments;
        this.args.addAll(Arrays.asList(args));
    }

    /** Several calls are joined with AND. */
    public Set where(String clause, Object... whereArgs) {
        where.append(where.length() == 0 ? " WHERE (" : " AND (").append(clause).append(")");
        args.addAll(Arrays.asList(whereArgs));
        return this;
    }

    public void execute() {
        TableInfo t = TableInfo.of(type);
        TableInfo.execute(t.open(), "UPDATE " + TableInfo.quote(t.table) + " SET " + assignments + where, args.toArray());
    }
}
