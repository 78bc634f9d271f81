/*
 * Holds one page of a goods search: a reply code and datas.goods_list, one GoodsListBean per item
 * with id, name, price, image address, sales count and store name as text, plus three boolean
 * promotion flags. Getters only; nothing in the class sets the fields.
 */
package com.example.superoutlet.Bean;

import java.util.List;

/**
 * Reply of goods_list (category, keyword and filter search) and of store_goods: one page of goods.
 */
public class ClassifyParticularsBean {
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
         * Null until filled, so check it before looping or adding it to a list.
         */
        private List<GoodsListBean> goods_list;

        public List<GoodsListBean> getGoods_list() {
            return goods_list;
        }

        public static class GoodsListBean {
            private String goods_id;
            private String goods_name;
            /**
             * Price and sales count are text; parse them before sorting, since text order puts
             * "10" before "9".
             */
            private String goods_price;
            private String goods_image_url;
            private String goods_salenum;
            private String store_name;
            /**
             * The flags are primitive booleans, so a flag that is never set reads as false rather
             * than null.
             */
            private boolean xianshi_flag;
            private boolean group_flag;
            private boolean sole_flag;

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

            public String getGoods_salenum() {
                return goods_salenum;
            }

            public String getStore_name() {
                return store_name;
            }

            public boolean isXianshi_flag() {
                return xianshi_flag;
            }

            public boolean isGroup_flag() {
                return group_flag;
            }

            public boolean isSole_flag() {
                return sole_flag;
            }
        }
    }
}
