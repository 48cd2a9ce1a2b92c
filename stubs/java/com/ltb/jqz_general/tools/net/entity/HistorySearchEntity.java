/*
 * Stand-in for the bean of the same name in the maker's library com.ltb.jqz_general, which no
 * registry serves: written from the app's callers. Gson fills it; the field names are the JSON keys.
 */
package com.ltb.jqz_general.tools.net.entity;

import java.util.List;

/**
 * Watch history grouped by time period: data is a list of groups, each with its materials.
 */
public class HistorySearchEntity extends Entity {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String timePeriod;
        private List<MaterialDateList> materialDateList;

        public String getTimePeriod() {
            return timePeriod;
        }

        public List<MaterialDateList> getMaterialDateList() {
            return materialDateList;
        }
    }

    public static class MaterialDateList {
        private String materialCover;
        private String materialName;
        private String playTime;

        public String getMaterialCover() {
            return materialCover;
        }

        public String getMaterialName() {
            return materialName;
        }

        public String getPlayTime() {
            return playTime;
        }
    }
}
