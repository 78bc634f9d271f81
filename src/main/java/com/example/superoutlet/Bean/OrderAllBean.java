/*
 * Models the member's orders as groups of orders. Each order has its store, state text, amounts, a
 * set of boolean flags and its goods lines. Orders sit two lists deep, under
 * datas.order_group_list and then order_list, so building a flat list means walking both levels.
 * goodsNum is the one field that is not read from the reply: a caller computes it and stores it
 * through setGoodsNum, so it stays 0 until that is done.
 */
package com.example.superoutlet.Bean;

import java.util.List;

/**
 * Reply of the order lists (member_order and member_order_vr), and of order_receive.
 */
public class OrderAllBean {
    private int code;
    private DatasBean datas;

    public static class DatasBean {
        /**
         * The outer list. Each group wraps its own order_list, and either level may be null when
         * the reply omits it.
         */
        private List<OrderGroupListBean> order_group_list;

        public static class OrderGroupListBean {
            private List<OrderListBean> order_list;

            /**
             * One order; goodsNum is the client-side count of its goods.
             */
            public static class OrderListBean {
                private String order_id;
                private String pay_sn;
                private String store_name;
                private String state_desc;
                /**
                 * order_amount, shipping_fee and points_money are strings. Adding "10.00" and
                 * "5.00" gives 15.00 only after parsing, with Double.parseDouble or BigDecimal.
                 */
                private String order_amount;
                private String shipping_fee;
                private String points_number;
                private String points_money;
                /**
                 * Each if_ flag is a primitive boolean, so a flag missing from the reply reads
                 * false rather than null.
                 */
                private boolean if_delete;
                private boolean if_lock;
                private boolean if_cancel;
                private boolean if_receive;
                private boolean if_deliver;
                private boolean if_evaluation;
                private boolean if_evaluation_again;
                /**
                 * This order's goods lines. Null when the reply omits them, so counting or looping
                 * code must check first.
                 */
                private List<ExtendOrderGoodsBean> extend_order_goods;
                /**
                 * Starts at 0 and is never derived from extend_order_goods here. For lines with
                 * goods_num "2" and "3", counting lines gives 2 and summing quantities gives 5, so
                 * whichever rule the caller uses decides what is shown.
                 */
                private int goodsNum;

                public static class ExtendOrderGoodsBean {
                    private String goods_id;
                    private String goods_name;
                    private String goods_price;
                    /**
                     * Quantity per line as a string such as "2"; parse it before any arithmetic.
                     */
                    private String goods_num;
                    private String goods_image_url;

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
                }

                public String getOrder_id() {
                    return order_id;
                }

                public String getPay_sn() {
                    return pay_sn;
                }

                public String getStore_name() {
                    return store_name;
                }

                public String getState_desc() {
                    return state_desc;
                }

                public String getOrder_amount() {
                    return order_amount;
                }

                public String getShipping_fee() {
                    return shipping_fee;
                }

                public String getPoints_number() {
                    return points_number;
                }

                public String getPoints_money() {
                    return points_money;
                }

                public boolean isIf_delete() {
                    return if_delete;
                }

                public boolean isIf_lock() {
                    return if_lock;
                }

                public boolean isIf_cancel() {
                    return if_cancel;
                }

                public boolean isIf_receive() {
                    return if_receive;
                }

                public boolean isIf_deliver() {
                    return if_deliver;
                }

                public boolean isIf_evaluation() {
                    return if_evaluation;
                }

                public boolean isIf_evaluation_again() {
                    return if_evaluation_again;
                }

                public List<ExtendOrderGoodsBean> getExtend_order_goods() {
                    return extend_order_goods;
                }

                public int getGoodsNum() {
                    return goodsNum;
                }

                /**
                 * Changes this order object in place, so any list that holds it shows the new
                 * count.
                 */
                public void setGoodsNum(int goodsNum) {
                    this.goodsNum = goodsNum;
                }
            }

            public List<OrderListBean> getOrder_list() {
                return order_list;
            }
        }

        public List<OrderGroupListBean> getOrder_group_list() {
            return order_group_list;
        }
    }

    public int getCode() {
        return code;
    }

    public DatasBean getDatas() {
        return datas;
    }
}
