/*
 * Holds one store of an order preview: name, freight, goods total, freight message and the store's
 * goods lines, each with image, name, spec, price and quantity as text.
 */
package com.example.superoutlet.Bean;

import java.util.List;

/**
 * One store of the order preview (a value of store_cart_list).
 */
public class StorelistBean {
    private String store_name;
    /**
     * Freight as text; parse it before adding it to the total, e.g. "10.00" plus a total of
     * "90.00" gives 100.0.
     */
    private String freight;
    /**
     * Total as sent, as text; it is not computed here from goods_list, so a changed line does not
     * update it.
     */
    private String store_goods_total;
    private String freight_message;
    private List<GoodsListBean> goods_list;

    public static class GoodsListBean {
        private String goods_image_url;
        private String goods_name;
        private String goods_spec;
        private String goods_price;
        private String goods_num;

        public String getGoods_image_url() {
            return goods_image_url;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_spec() {
            return goods_spec;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getGoods_num() {
            return goods_num;
        }
    }

    public String getStore_name() {
        return store_name;
    }

    public String getFreight() {
        return freight;
    }

    public String getStore_goods_total() {
        return store_goods_total;
    }

    public String getFreight_message() {
        return freight_message;
    }

    public List<GoodsListBean> getGoods_list() {
        return goods_list;
    }
}
