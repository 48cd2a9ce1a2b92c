/*
 * Stand-in for the bean of the same name in the maker's library com.ltb.jqz_general, which no
 * registry serves: written from the app's callers. Gson fills it; the field names are the JSON keys.
 */
package com.ltb.jqz_general.tools.net.entity;

import java.util.List;

/**
 * The materials of one scene (course): data is a list.
 */
public class MaterialListEntity extends Entity {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private int materialId;
        private String materialName;
        private String materialCover;
        private int materialClickVolume;
        private String scenesName;
        private String scenesCourseware;
        private String coursewareCover;

        public int getMaterialId() {
            return materialId;
        }

        public String getMaterialName() {
            return materialName;
        }

        public String getMaterialCover() {
            return materialCover;
        }

        public int getMaterialClickVolume() {
            return materialClickVolume;
        }

        public String getScenesName() {
            return scenesName;
        }

        public String getScenesCourseware() {
            return scenesCourseware;
        }

        public String getCoursewareCover() {
            return coursewareCover;
        }
    }
}
