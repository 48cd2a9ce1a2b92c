/*
 * Stand-in for the bean of the same name in the maker's library com.ltb.jqz_general, which no
 * registry serves: written from the app's callers. Gson fills it; the field names are the JSON keys.
 */
package com.ltb.jqz_general.tools.net.entity.exam;

import com.ltb.jqz_general.tools.net.entity.Entity;

import java.util.List;

/**
 * The app's question repositories: data is a list.
 */
public class SearchEntity extends Entity {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private int repoId;

        public int getRepoId() {
            return repoId;
        }
    }
}
