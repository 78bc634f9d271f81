/*
 * Holds a store home reply: code, then datas with the store header and a list of recommended
 * goods. The header gives avatar, name, collect count and whether the user marked the store as a
 * favourite. Each recommended item carries its own store_id, goods id, name, price and image, all
 * as text.
 */
package com.example.superoutlet.Bean;

import java.util.List;

/**
 * Reply of store_info: the store header and its recommended goods.
 */
public class ShopHomeBean {
    private int code;
    private DatasBean datas;

    public int getCode() {
        return code;
    }

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private StoreInfoBean store_info;
        private List<RecGoodsListBean> rec_goods_list;

        public StoreInfoBean getStore_info() {
            return store_info;
        }

        public List<RecGoodsListBean> getRec_goods_list() {
            return rec_goods_list;
        }

        public static class StoreInfoBean {
            private String store_avatar;
            private String store_name;
            /**
             * Collect count kept as text; parse it before doing sums, e.g. "15" parsed and
             * incremented gives 16.
             */
            private String store_collect;
            /**
             * Reads false when the reply lacks this key, the Java default for boolean.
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

            public boolean isIs_favorate() {
                return is_favorate;
            }
        }

        public static class RecGoodsListBean {
            private String store_id;
            private String goods_id;
            private String goods_name;
            /**
             * Price as text, shown as given; parse it before any arithmetic.
             */
            private String goods_price;
            private String goods_image_url;

            public String getStore_id() {
                return store_id;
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
