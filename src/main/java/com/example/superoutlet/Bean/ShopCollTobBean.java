/*
 * Holds a store's top-goods reply: code, then a list of goods, each with id, price, sold count and
 * image address, all as text.
 */
package com.example.superoutlet.Bean;

import java.util.List;

/**
 * Reply of store_goods_rank (top goods of a store).
 */
public class ShopCollTobBean {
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
         * Null when the reply has no goods_list, so check it before iterating.
         */
        private List<GoodsListBean> goods_list;

        public List<GoodsListBean> getGoods_list() {
            return goods_list;
        }

        public static class GoodsListBean {
            private String goods_id;
            private String goods_price;
            /**
             * Sold count as text; parse it before comparing or sorting, because as strings "9"
             * sorts after "10".
             */
            private String goods_salenum;
            private String goods_image_url;

            public String getGoods_id() {
                return goods_id;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public String getGoods_salenum() {
                return goods_salenum;
            }

            public String getGoods_image_url() {
                return goods_image_url;
            }
        }
    }
}
