// Stand-in for ActiveAndroid: start of a SELECT of whole rows, turned back into models.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public From from(Class<? extends Model> type) {
        return new From(type, false);
    }
}
