/*
 * Stand-in for the bean of the same name in the maker's library com.ltb.jqz_general, which no
 * registry serves: written from the app's callers. Gson fills it; the field names are the JSON keys.
 */
package com.ltb.jqz_general.tools.net.entity;

/**
 * The reply envelope every endpoint sends: {"code":200,"msg":"...","data":...}.
 */
public class Entity {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
