/*
 * Holds a new-goods reply in two levels: a list of date groups, each with its datetime text and a
 * child list of goods with id, name, price and image. A caller rendering it walks each group and
 * then that group's child list.
 */
package com.example.superoutlet.Bean;

import java.util.List;

/**
 * Reply of store_new_goods: new goods grouped by date.
 */
public class ShopNewCommodityBean {
    private int code;
    private DatasBean datas;

    public int getCode() {
        return code;
    }

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private List<DateGoodListBean> date_good_list;

        public List<DateGoodListBean> getDate_good_list() {
            return date_good_list;
        }

        public static class DateGoodListBean {
            /**
             * Date label as sent, used as text; no date parsing happens here.
             */
            private String datetime;
            /**
             * A group's goods; may be null or empty, so guard before iterating.
             */
            private List<ChildBean> child;

            public String getDatetime() {
                return datetime;
            }

            public List<ChildBean> getChild() {
                return child;
            }

            public static class ChildBean {
                private String goods_id;
                private String goods_name;
                private String goods_price;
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

                public String getGoods_image_url() {
                    return goods_image_url;
                }
            }
        }
    }
}
