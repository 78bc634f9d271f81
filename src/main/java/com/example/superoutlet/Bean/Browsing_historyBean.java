/*
 * Holds the browsing-history reply: a code plus datas, whose goodsbrowse_list has one entry per
 * viewed item with its id, name, sale price and image address, all as text. Getters only; nothing
 * in the class sets the fields.
 */
package com.example.superoutlet.Bean;

import java.util.List;

/**
 * Reply of browse_list.
 */
public class Browsing_historyBean {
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
         * Null until filled, so check it before looping.
         */
        private List<GoodsbrowseListBean> goodsbrowse_list;

        public List<GoodsbrowseListBean> getGoodsbrowse_list() {
            return goodsbrowse_list;
        }

        public static class GoodsbrowseListBean {
            private String goods_id;
            private String goods_name;
            /**
             * The price is text; parse it before comparing or adding.
             */
            private String goods_sale_price;
            private String goods_image_url;

            public String getGoods_id() {
                return goods_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_sale_price() {
                return goods_sale_price;
            }

            public String getGoods_image_url() {
                return goods_image_url;
            }
        }
    }
}
