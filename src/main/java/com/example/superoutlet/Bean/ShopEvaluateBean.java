/*
 * Holds a goods review reply: code, then a list of reviews, each with a score, date, author name,
 * text, avatar and a list of image addresses.
 */
package com.example.superoutlet.Bean;

import java.util.List;

/**
 * Reply of goods_evaluate.
 */
public class ShopEvaluateBean {
    private int code;
    private DatasBean datas;

    public int getCode() {
        return code;
    }

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private List<GoodsEvalListBean> goods_eval_list;

        public List<GoodsEvalListBean> getGoods_eval_list() {
            return goods_eval_list;
        }

        /**
         * geval_scores is a number in text form, read with Float.parseFloat.
         */
        public static class GoodsEvalListBean {
            /**
             * Float.parseFloat throws NumberFormatException on text that is not a number and
             * NullPointerException on null, so guard a missing score; "4.5" reads as 4.5f.
             */
            private String geval_scores;
            private String geval_addtime_date;
            private String geval_frommembername;
            private String geval_content;
            private String member_avatar;
            /**
             * Image address list; null or empty when a review has no pictures, so check it before
             * using its size.
             */
            private List<String> geval_image_240;

            public String getGeval_scores() {
                return geval_scores;
            }

            public String getGeval_addtime_date() {
                return geval_addtime_date;
            }

            public String getGeval_frommembername() {
                return geval_frommembername;
            }

            public String getGeval_content() {
                return geval_content;
            }

            public String getMember_avatar() {
                return member_avatar;
            }

            public List<String> getGeval_image_240() {
                return geval_image_240;
            }
        }
    }
}
