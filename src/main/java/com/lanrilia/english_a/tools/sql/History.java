package com.lanrilia.english_a.tools.sql;

import org.litepal.crud.LitePalSupport;

/**
 * A locally watched material (MeOther's history), saved through LitePal. ids is the
 * material id, time the text of when it was saved.
 */
public class History extends LitePalSupport {
    private String ids;
    private String name;
    private String img;
    private String time;

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
