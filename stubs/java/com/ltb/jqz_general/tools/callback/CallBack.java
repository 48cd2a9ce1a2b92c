/*
 * Stand-in for CallBack in the maker's library com.ltb.jqz_general, which no registry serves:
 * written from the app's callers.
 */
package com.ltb.jqz_general.tools.callback;

public interface CallBack {

    /** A chosen course scene and the index of the material in it. */
    interface Scenes {
        void callback(String scenes, int index);
    }
}
