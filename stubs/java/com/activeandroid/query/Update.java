// Stand-in for ActiveAndroid: start of an UPDATE of a model's table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Update {
    private final Class<? extends Model> type;

    public Update(Class<? extends Model> type) {
        this.type = type;
    }

    /** The assignments, e.g. "play_mode = ?", with their arguments bound as SQL parameters. */
    public Set set(String assignments, Object... args) {
        return new Set(type, assignments, args);
    }
}
