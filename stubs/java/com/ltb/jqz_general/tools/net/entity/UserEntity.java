/*
 * Stand-in for the bean of the same name in the maker's library com.ltb.jqz_general, which no
 * registry serves: written from the app's callers. Gson fills it; the field names are the JSON keys.
 */
package com.ltb.jqz_general.tools.net.entity;

/**
 * The logged-in member's record: data is an object.
 */
public class UserEntity extends Entity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String userName;
        private String memberFlag;
        private String vipExpirationTime;
        private String phonenumber;
        private int vipUsageCount;

        public String getUserName() {
            return userName;
        }

        public String getMemberFlag() {
            return memberFlag;
        }

        public String getVipExpirationTime() {
            return vipExpirationTime;
        }

        public String getPhonenumber() {
            return phonenumber;
        }

        public int getVipUsageCount() {
            return vipUsageCount;
        }
    }
}
