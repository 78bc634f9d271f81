/*
 * Models the home page as a list of display blocks. Each IndexBean in index is one block and has a
 * field for every block kind; a reader tells the kind by which getter returns non-null. The
 * banner, tile, flash-sale and recommended-goods blocks keep their images, names, prices, times
 * and keywords as strings. Home1Bean and Home7Bean declare no fields, so nothing inside those
 * blocks is kept. There are no setters, so all values come from whatever fills the fields while
 * parsing.
 */
package com.example.superoutlet.Bean;

import java.util.List;

/**
 * The "datas" of the home page reply (index): a list of blocks, each holding one of show_list,
 * home0 (the first home2 block, renamed by the caller), home2, home1, home7, goods1 or goods.
 */
public class MainDatasBean {
    /**
     * Null when the reply has no index key, so readers check it before iterating.
     */
    private List<IndexBean> index;

    public List<IndexBean> getIndex() {
        return index;
    }

    /**
     * One block. Supporting a new block kind means adding a field and a getter here, plus a nested
     * type for its contents.
     */
    public static class IndexBean {
        private ShowListBean show_list;
        /**
         * Filled only when the caller has renamed the first home2 key to home0 before parsing.
         * Otherwise it is never set and reads null.
         */
        private Home0Bean home0;
        private Home2Bean home2;
        private Home1Bean home1;
        private Home7Bean home7;
        private Goods1Bean goods1;
        private GoodsBean goods;

        public ShowListBean getShow_list() {
            return show_list;
        }

        public Home0Bean getHome0() {
            return home0;
        }

        public Home2Bean getHome2() {
            return home2;
        }

        public Home1Bean getHome1() {
            return home1;
        }

        public Home7Bean getHome7() {
            return home7;
        }

        public Goods1Bean getGoods1() {
            return goods1;
        }

        public GoodsBean getGoods() {
            return goods;
        }

        /**
         * The top banner.
         */
        public static class ShowListBean {
            /**
             * The banner images in list order; each item keeps nothing but its image address.
             */
            private List<ItemBean> item;

            public List<ItemBean> getItem() {
                return item;
            }

            public static class ItemBean {
                private String image;

                public String getImage() {
                    return image;
                }
            }
        }

        /**
         * Three image tiles, each with the keyword it searches for.
         */
        public static class Home0Bean {
            /**
             * Fields pair by prefix: square_image goes with square_data, rectangle1_image with
             * rectangle1_data, and rectangle2_image with rectangle2_data. A reader must keep each
             * pair together so a tap on a tile uses that tile's own keyword.
             */
            private String square_image;
            private String square_data;
            private String rectangle1_image;
            private String rectangle1_data;
            private String rectangle2_image;
            private String rectangle2_data;

            public String getSquare_image() {
                return square_image;
            }

            public String getSquare_data() {
                return square_data;
            }

            public String getRectangle1_image() {
                return rectangle1_image;
            }

            public String getRectangle1_data() {
                return rectangle1_data;
            }

            public String getRectangle2_image() {
                return rectangle2_image;
            }

            public String getRectangle2_data() {
                return rectangle2_data;
            }
        }

        /**
         * Same shape as home0.
         */
        public static class Home2Bean {
            /**
             * A separate class with the same six fields. The two types share no supertype, so code
             * that lays out both has to call each type's getters on its own.
             */
            private String square_image;
            private String square_data;
            private String rectangle1_image;
            private String rectangle1_data;
            private String rectangle2_image;
            private String rectangle2_data;

            public String getSquare_image() {
                return square_image;
            }

            public String getSquare_data() {
                return square_data;
            }

            public String getRectangle1_image() {
                return rectangle1_image;
            }

            public String getRectangle1_data() {
                return rectangle1_data;
            }

            public String getRectangle2_image() {
                return rectangle2_image;
            }

            public String getRectangle2_data() {
                return rectangle2_data;
            }
        }

        /**
         * Read by the home page, but none of its contents are shown.
         */
        public static class Home1Bean {
        }

        /**
         * Read by the home page, but none of its contents are shown.
         */
        public static class Home7Bean {
        }

        /**
         * The flash sale: times are Unix timestamps.
         */
        public static class Goods1Bean {
            /**
             * The flash-sale items; null or empty when the block carries none.
             */
            private List<ItemBeanX> item;

            public List<ItemBeanX> getItem() {
                return item;
            }

            public static class ItemBeanX {
                private String goods_id;
                private String goods_name;
                private String goods_price;
                /**
                 * xianshi_price sits beside goods_price, and both are strings. Comparing or
                 * subtracting them means parsing both first.
                 */
                private String xianshi_price;
                private String goods_image;
                /**
                 * Start and end are numeric strings in seconds. Java's millisecond clock values
                 * need them multiplied by 1000, so "60" becomes 60000 ms.
                 */
                private String start_time;
                private String end_time;

                /**
                 * An explicit no-argument constructor that leaves every field null. With no
                 * setters, only reflective filling gives the fields values.
                 */
                public ItemBeanX() {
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

                public String getXianshi_price() {
                    return xianshi_price;
                }

                public String getGoods_image() {
                    return goods_image;
                }

                public String getStart_time() {
                    return start_time;
                }

                public String getEnd_time() {
                    return end_time;
                }
            }
        }

        /**
         * The recommended goods grid.
         */
        public static class GoodsBean {
            private List<ItemBeanXX> item;

            public List<ItemBeanXX> getItem() {
                return item;
            }

            public static class ItemBeanXX {
                private String goods_id;
                private String goods_name;
                /**
                 * This grid's items carry goods_sale_price rather than goods_price, which the
                 * flash-sale items use. Shared display code therefore cannot read one price name
                 * for both item types.
                 */
                private String goods_sale_price;
                private String goods_image;

                public String getGoods_id() {
                    return goods_id;
                }

                public String getGoods_name() {
                    return goods_name;
                }

                public String getGoods_sale_price() {
                    return goods_sale_price;
                }

                public String getGoods_image() {
                    return goods_image;
                }
            }
        }
    }
}
