/*
 * Stand-in for the bean of the same name in the maker's library com.ltb.jqz_general, which no
 * registry serves: written from the app's callers. Gson fills it; the field names are the JSON keys.
 */
package com.ltb.jqz_general.tools.net.entity;

/**
 * One material (video lesson): data is an object.
 */
public class MaterialInfoEntity extends Entity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String materialName;
        private int materialClickVolume;
        private String materialPreview;

        public String getMaterialName() {
            return materialName;
        }

        public int getMaterialClickVolume() {
            return materialClickVolume;
        }

        public String getMaterialPreview() {
            return materialPreview;
        }
    }
}
