/*
 * Stand-in for RecyBean in the maker's library com.ltb.jqz_general, which no registry serves:
 * written from the app's callers. A plain holder for list rows with chainable setters.
 */
package com.ltb.jqz_general.tools.net.bean;

public class RecyBean {
    private int i1, i2, i3, i4;
    private String str1, str2, str3;
    private boolean bl1;

    public int getI1() {
        return i1;
    }

    public RecyBean setI1(int i1) {
        this.i1 = i1;
        return this;
    }

    public int getI2() {
        return i2;
    }

    public RecyBean setI2(int i2) {
        this.i2 = i2;
        return this;
    }

    public int getI3() {
        return i3;
    }

    public RecyBean setI3(int i3) {
        this.i3 = i3;
        return this;
    }

    public int getI4() {
        return i4;
    }

    public RecyBean setI4(int i4) {
        this.i4 = i4;
        return this;
    }

    public String getStr1() {
        return str1;
    }

    public RecyBean setStr1(String str1) {
        this.str1 = str1;
        return this;
    }

    public String getStr2() {
        return str2;
    }

    public RecyBean setStr2(String str2) {
        this.str2 = str2;
        return this;
    }

    public String getStr3() {
        return str3;
    }

    public RecyBean setStr3(String str3) {
        this.str3 = str3;
        return this;
    }

    public boolean isBl1() {
        return bl1;
    }

    public RecyBean setBl1(boolean bl1) {
        this.bl1 = bl1;
        return this;
    }
}
