// Stand-in for LitePal's LitePalSupport (org.litepal.crud), which no registry serves: the base of
// the app's stored models. save() inserts the model as a new row (or, once saved, writes it back to
// its own row); updateAll(conditions) writes the model's set fields (non-null, primitives not 0/false)
// to every row matching the LitePal-style conditions. Storage is org.litepal.LitePalDb.
package org.litepal.crud;

import android.util.Log;

import org.litepal.LitePalDb;

public class LitePalSupport {
    private long baseObjId;

    public boolean save() {
        try {
            if (baseObjId > 0) {
                return LitePalDb.update(this, false, new String[]{"id = ?", String.valueOf(baseObjId)}) > 0;
            }
            long id = LitePalDb.insert(this);
            if (id == -1) {
                return false;
            }
            baseObjId = id;
            return true;
        } catch (Exception e) {
            Log.e("LitePal", "save failed", e);
            return false;
        }
    }

    public int updateAll(String... conditions) {
        try {
            return LitePalDb.update(this, true, conditions);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
