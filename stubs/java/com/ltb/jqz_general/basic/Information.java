/*
 * Stand-in for Information in the maker's library com.ltb.jqz_general, which no registry serves:
 * written from the app's callers. It keeps no login state of its own: it reads and writes the
 * running OverallSituation, so the app's own screens and these share one session.
 */
package com.ltb.jqz_general.basic;

import com.lanrilia.english_a.OverallSituation;

public class Information {
    private static final String CUSTOMER_SERVICE_MAIL = "service@english-a.example";
    private static int usageCount;

    private static OverallSituation app() {
        return (OverallSituation) OverallSituation.getContext();
    }

    public static String getToken() {
        return app().getToken();
    }

    public static void setToken(String token) {
        app().setToken(token);
    }

    /** Logged in when the session has a token. */
    public static boolean isLogin() {
        return getToken().length() != 0;
    }

    public static String getUserName() {
        return app().getUserName();
    }

    public static void setUserName(String userName) {
        app().setUserName(userName);
    }

    /** "1" is a member (VIP). */
    public static void setMemberFlag(String memberFlag) {
        app().setMemberFlag(memberFlag);
    }

    public static boolean isVip() {
        return "1".equals(app().getMemberFlag());
    }

    public static void setVipExpirationTime(String vipExpirationTime) {
        app().setVipExpirationTime(vipExpirationTime);
    }

    public static void setPhonenumber(String phonenumber) {
        app().setPhonenumber(phonenumber);
    }

    /**
     * The member's usage count from the member record, kept here for the session because
     * OverallSituation has no place for it.
     */
    public static void setUsageCount(int usageCount) {
        Information.usageCount = usageCount;
    }

    /** Payment (and so every VIP gate) is on when the pay switch is "1". */
    public static boolean openPay() {
        return "1".equals(app().getPaySwitch());
    }

    public static String getAppCode() {
        return app().getAppCode();
    }

    public static String getCustomerServiceMail() {
        return CUSTOMER_SERVICE_MAIL;
    }
}
