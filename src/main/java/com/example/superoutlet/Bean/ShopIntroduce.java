/*
 * Holds a store intro reply: code, then datas with one store_info holding avatar, name, collect
 * count, time text, store_zy, phone and a favourite flag.
 */
package com.example.superoutlet.Bean;

/**
 * Reply of store_intro.
 */
public class ShopIntroduce {
    private int code;
    private DatasBean datas;

    public int getCode() {
        return code;
    }

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        /**
         * Null when the reply has no store_info, so check it before reading fields.
         */
        private StoreInfoBean store_info;

        public StoreInfoBean getStore_info() {
            return store_info;
        }

        public static class StoreInfoBean {
            private String store_avatar;
            private String store_name;
            private String store_collect;
            /**
             * Already formatted text from the reply; no parsing is done here.
             */
            private String store_time_text;
            private String store_zy;
            /**
             * Phone as text, so leading zeros and separators stay as sent.
             */
            private String store_phone;
            /**
             * Reads false when the key is absent, the Java default for boolean.
             */
            private boolean is_favorate;

            public String getStore_avatar() {
                return store_avatar;
            }

            public String getStore_name() {
                return store_name;
            }

            public String getStore_collect() {
                return store_collect;
            }

            public String getStore_time_text() {
                return store_time_text;
            }

            public String getStore_zy() {
                return store_zy;
            }

            public String getStore_phone() {
                return store_phone;
            }

            public boolean isIs_favorate() {
                return is_favorate;
            }
        }
    }
}
