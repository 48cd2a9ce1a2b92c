/*
 * Stand-in for the bean of the same name in the maker's library com.ltb.jqz_general, which no
 * registry serves: written from the app's callers. Gson fills it; the field names are the JSON keys.
 */
package com.ltb.jqz_general.tools.net.entity;

import java.util.List;

/**
 * Question repositories with the user's progress: data is a list.
 */
public class DetailEntity extends Entity {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private int repoId;
        private String repoName;
        private int repoAmount;
        private int doneAmount;

        public int getRepoId() {
            return repoId;
        }

        public String getRepoName() {
            return repoName;
        }

        public int getRepoAmount() {
            return repoAmount;
        }

        public int getDoneAmount() {
            return doneAmount;
        }
    }
}
