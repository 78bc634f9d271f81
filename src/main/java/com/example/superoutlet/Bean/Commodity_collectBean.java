/*
 * Holds the reply that lists the member's favourite goods: a status code, plus a datas object
 * whose favorites_list has one entry per favourite. Values are read only through getters. No class
 * here has a setter or constructor, so every field keeps its default (0 or null) unless something
 * fills it by reflection, as a JSON mapper does.
 */
package com.example.superoutlet.Bean;

import java.util.List;

/**
 * Reply of the favourite goods list.
 */
public class Commodity_collectBean {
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
         * Null when the reply has no favorites_list key, so check it before looping.
         */
        private List<FavoritesListBean> favorites_list;

        public List<FavoritesListBean> getFavorites_list() {
            return favorites_list;
        }

        public static class FavoritesListBean {
            private String fav_id;
            private String goods_id;
            private String goods_name;
            /**
             * The price stays a String as received, so any arithmetic has to parse it first.
             */
            private String goods_price;
            private String goods_image_url;

            public String getFav_id() {
                return fav_id;
            }

            public String getGoods_id() {
                return goods_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public String getGoods_image_url() {
                return goods_image_url;
            }
        }
    }
}
