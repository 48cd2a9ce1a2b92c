// Stand-in for LitePal's FluentQuery (org.litepal), which no registry serves: the query
// LitePal.where(...) starts; find(Class) runs it.
package org.litepal;

import java.util.List;

public class FluentQuery {
    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePalDb.find(modelClass, conditions);
    }
}
