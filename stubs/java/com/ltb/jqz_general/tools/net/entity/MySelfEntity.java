/*
 * Stand-in for the bean of the same name in the maker's library com.ltb.jqz_general, which no
 * registry serves: written from the app's callers. Gson fills it; the field names are the JSON keys.
 */
package com.ltb.jqz_general.tools.net.entity;

/**
 * The user's own place in the ranking: data is an object.
 */
public class MySelfEntity extends Entity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String userName;
        private String score;
        private int rank;

        public String getUserName() {
            return userName;
        }

        public String getScore() {
            return score;
        }

        public int getRank() {
            return rank;
        }
    }
}
