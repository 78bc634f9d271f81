/*
 * Holds the areas a goods filter can offer, each an id and a name, under datas next to a status
 * code.
 */
package com.example.superoutlet.Bean;

import java.util.List;

/**
 * Reply of search_show: the areas offered by the goods filter.
 */
public class ScreenBean {
    private int code;
    private DatasBean datas;

    public int getCode() {
        return code;
    }

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private List<AreaListBean> area_list;

        public List<AreaListBean> getArea_list() {
            return area_list;
        }

        public static class AreaListBean {
            private String area_id;
            private String area_name;

            /**
             * Unlike the other beans, AreaListBean has a two-argument constructor, so entries can
             * be created in code as well as parsed. With no setters, the id and name are fixed
             * once built.
             */
            public AreaListBean(String area_id, String area_name) {
                this.area_id = area_id;
                this.area_name = area_name;
            }

            public String getArea_id() {
                return area_id;
            }

            public String getArea_name() {
                return area_name;
            }
        }
    }
}
