/*
 * Holds the favourite stores reply: code, then a list of stores, each with id, name, collect
 * count, goods count and avatar address, all as text.
 */
package com.example.superoutlet.Bean;

import java.util.List;

/**
 * Reply of the favourite stores list.
 */
public class Shop_clooectBean {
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
         * Null when the reply has no favorites_list; an empty list means there are no favourite
         * stores.
         */
        private List<FavoritesListBean> favorites_list;

        public List<FavoritesListBean> getFavorites_list() {
            return favorites_list;
        }

        public static class FavoritesListBean {
            private String store_id;
            private String store_name;
            private String store_collect;
            /**
             * Goods count as text; parse it with Integer.parseInt before numeric use, e.g. "8"
             * gives 8, and guard against null.
             */
            private String goods_count;
            private String store_avatar_url;

            public String getStore_id() {
                return store_id;
            }

            public String getStore_name() {
                return store_name;
            }

            public String getStore_collect() {
                return store_collect;
            }

            public String getGoods_count() {
                return goods_count;
            }

            public String getStore_avatar_url() {
                return store_avatar_url;
            }
        }
    }
}
