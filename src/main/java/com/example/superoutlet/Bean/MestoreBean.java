/*
 * Holds the data for the Me tab's profile card: avatar, user name and level, the favourite goods
 * and store counts, and one count for each order state, all as strings. The JSON key "return" is
 * mapped to returnX through Gson's SerializedName, so the rest of the code reads it through
 * getReturnX.
 */
package com.example.superoutlet.Bean;

import com.google.gson.annotations.SerializedName;

/**
 * The Me tab's profile card (member_index).
 */
public class MestoreBean {
    private int code;
    private DatasBean datas;

    public int getCode() {
        return code;
    }

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private MemberInfoBean member_info;

        public MemberInfoBean getMember_info() {
            return member_info;
        }

        public static class MemberInfoBean {
            private String avatar;
            private String user_name;
            private String level_name;
            /**
             * Counts arrive as strings. Showing them as numbers needs Integer.parseInt, which
             * throws on a null or empty string.
             */
            private String favorites_goods;
            private String favorites_store;
            /**
             * The order-state counts can feed badges. A value of "0" still parses, so a caller
             * decides for itself whether to hide zero counts.
             */
            private String order_nopay_count;
            private String order_noreceipt_count;
            private String order_notakes_count;
            private String order_noeval_count;
            /**
             * return is a Java keyword and cannot name a field, so this annotation binds the
             * reply's "return" key to returnX. Removing it would leave the field null.
             */
            @SerializedName("return")
            private String returnX;

            public String getAvatar() {
                return avatar;
            }

            public String getUser_name() {
                return user_name;
            }

            public String getLevel_name() {
                return level_name;
            }

            public String getFavorites_goods() {
                return favorites_goods;
            }

            public String getFavorites_store() {
                return favorites_store;
            }

            public String getOrder_nopay_count() {
                return order_nopay_count;
            }

            public String getOrder_noreceipt_count() {
                return order_noreceipt_count;
            }

            public String getOrder_notakes_count() {
                return order_notakes_count;
            }

            public String getOrder_noeval_count() {
                return order_noeval_count;
            }

            public String getReturnX() {
                return returnX;
            }
        }
    }
}
