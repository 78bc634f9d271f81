/*
 * Holds the child areas of one area_id as a list of id and name pairs.
 */
package com.example.superoutlet.Bean;

import java.util.List;

/**
 * Reply of area&t=area_list for the areas under one area_id.
 */
public class TwoRegionBean {
    private DatasBean datas;

    public static class DatasBean {
        /**
         * Null when the reply has no area_list; check it before iterating.
         */
        private List<AreaListBean> area_list;

        public static class AreaListBean {
            /**
             * Kept as text, so compare ids with equals, not ==.
             */
            private String area_id;
            private String area_name;

            public String getArea_id() {
                return area_id;
            }

            public String getArea_name() {
                return area_name;
            }
        }

        public List<AreaListBean> getArea_list() {
            return area_list;
        }
    }

    public DatasBean getDatas() {
        return datas;
    }
}
