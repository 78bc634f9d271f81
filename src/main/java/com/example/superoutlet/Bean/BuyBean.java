package com.example.superoutlet.Bean;

import java.util.List;
import java.util.Map;

/**
 * datas of buy_step1; the cart lines are grouped by store under store_cart_list, keyed by store id.
 */
public class BuyBean {
    private Map<String, StoreCartListBean> store_cart_list;

    public Map<String, StoreCartListBean> getStore_cart_list() {
        return store_cart_list;
    }

    public static class StoreCartListBean {
        private List<GoodsListBean> goods_list;

        public List<GoodsListBean> getGoods_list() {
            return goods_list;
        }

        public static class GoodsListBean {
            private String store_id;
            private String cart_id;

            public String getStore_id() {
                return store_id;
            }

            public String getCart_id() {
                return cart_id;
            }
        }
    }
}
