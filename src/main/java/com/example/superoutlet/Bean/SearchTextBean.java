package com.example.superoutlet.Bean;

/**
 * Reply of search_hot_info: the hot search word shown as the search hint.
 */
public class SearchTextBean {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private HotInfoBean hot_info;

        public HotInfoBean getHot_info() {
            return hot_info;
        }

        public static class HotInfoBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
