/*
 * Stand-in for the bean of the same name in the maker's library com.ltb.jqz_general, which no
 * registry serves: written from the app's callers. Gson fills it; the field names are the JSON keys.
 */
package com.ltb.jqz_general.tools.net.entity.exam;

import com.ltb.jqz_general.tools.net.entity.Entity;

/**
 * The user's exam statistics: data is an object.
 */
public class StatisticsEntity extends Entity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int examCount;
        private int wrongCount;

        public int getExamCount() {
            return examCount;
        }

        public int getWrongCount() {
            return wrongCount;
        }
    }
}
