// Stand-in for LitePal's static entry point (org.litepal), which no registry serves: queries and
// deletes over the model tables LitePalDb keeps in the app's SQLite database. Conditions are
// LitePal style: the first a where clause with '?', the rest the values bound to it.
package org.litepal;

import java.util.List;

public class LitePal {

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return LitePalDb.find(modelClass, null);
    }

    /** Deletes the rows matching the conditions (all rows when none) and returns how many. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return LitePalDb.delete(modelClass, conditions);
    }
}
