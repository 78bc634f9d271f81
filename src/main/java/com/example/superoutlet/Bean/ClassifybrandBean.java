/*
 * Holds the recommended brands under datas.brand_list, each with id, name and picture address, all
 * as text. Getters only; nothing in the class sets the fields.
 */
package com.example.superoutlet.Bean;

import java.util.List;

/**
 * Reply of the brand recommend_list: the recommended brands.
 */
public class ClassifybrandBean {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        /**
         * Null until filled, so check it before looping.
         */
        private List<BrandListBean> brand_list;

        public List<BrandListBean> getBrand_list() {
            return brand_list;
        }

        public static class BrandListBean {
            private String brand_id;
            private String brand_name;
            private String brand_pic;

            public String getBrand_id() {
                return brand_id;
            }

            public String getBrand_name() {
                return brand_name;
            }

            public String getBrand_pic() {
                return brand_pic;
            }
        }
    }
}
