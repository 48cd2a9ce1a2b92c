/*
 * Stand-in for the bean of the same name in the maker's library com.ltb.jqz_general, which no
 * registry serves: written from the app's callers. Gson fills it; the field names are the JSON keys.
 */
package com.ltb.jqz_general.tools.net.entity;

import java.util.List;

/**
 * The ranking: data is a list, best first.
 */
public class RankEntity extends Entity {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private int rank;
        private String userName;
        /** Text, because the row shows it with setText(CharSequence). */
        private String score;

        public int getRank() {
            return rank;
        }

        public String getUserName() {
            return userName;
        }

        public String getScore() {
            return score;
        }
    }
}
