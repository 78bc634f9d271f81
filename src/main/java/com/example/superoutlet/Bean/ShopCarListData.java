/*
 * Holds one cart list reply: a login flag, then a list of stores, each with its offer descriptions
 * and cart lines. After parsing, only the two checked flags and a store's goods list can be
 * changed. The checked flags are not read from the reply, so they start false and record the
 * user's selection of a store and of each line. A caller that keeps store and line selection in
 * step must set both levels itself, because nothing here links them.
 */
package com.example.superoutlet.Bean;

import java.util.List;

/**
 * Reply of member_cart&t=cart_list. login "0" means the key is no longer accepted.
 */
public class ShopCarListData {
    /**
     * Text, not a boolean, so compare it with "0" as a string; it is null when the reply carries
     * no login field.
     */
    private String login;
    private DatasBean datas;

    public static class DatasBean {
        private List<CartListBean> cart_list;

        /**
         * One store's cart lines; checked is the client-side selection.
         */
        public static class CartListBean {
            private String store_id;
            private String store_name;
            private String free_freight;
            /**
             * Offer descriptions for this store; may be null or empty when the store has none, so
             * guard before iterating.
             */
            private List<MansongBean> mansong;
            private List<GoodsBean> goods;
            private boolean checked;

            public static class MansongBean {
                private String desc;

                public String getDesc() {
                    return desc;
                }
            }

            /**
             * One cart line; checked is the client-side selection.
             */
            public static class GoodsBean {
                private String cart_id;
                private String goods_id;
                private String goods_name;
                /**
                 * Price and quantity arrive as text and must be parsed before summing: a line with
                 * price "12.50" and num "2" gives 25.0.
                 */
                private String goods_price;
                private String goods_num;
                private String goods_image_url;
                private String goods_spec;
                private boolean ifrobbuy;
                private boolean checked;

                public String getCart_id() {
                    return cart_id;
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

                public String getGoods_num() {
                    return goods_num;
                }

                public String getGoods_image_url() {
                    return goods_image_url;
                }

                public String getGoods_spec() {
                    return goods_spec;
                }

                public boolean isIfrobbuy() {
                    return ifrobbuy;
                }

                public boolean isChecked() {
                    return checked;
                }

                public void setChecked(boolean checked) {
                    this.checked = checked;
                }
            }

            public String getStore_id() {
                return store_id;
            }

            public String getStore_name() {
                return store_name;
            }

            public String getFree_freight() {
                return free_freight;
            }

            public List<MansongBean> getMansong() {
                return mansong;
            }

            public List<GoodsBean> getGoods() {
                return goods;
            }

            /**
             * Replaces the whole line list; the store's own checked flag stays as it was, so
             * recompute it whenever the lines change.
             */
            public void setGoods(List<GoodsBean> goods) {
                this.goods = goods;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }

        public List<CartListBean> getCart_list() {
            return cart_list;
        }
    }

    public String getLogin() {
        return login;
    }

    public DatasBean getDatas() {
        return datas;
    }
}
