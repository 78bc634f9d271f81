/*
 * Holds the category tree three levels deep: datas.list has the top categories by name only, each
 * gc_list entry is a second-level category with id and name, and its child list holds third-level
 * id and name pairs. Only the lower two levels carry an id.
 */
package com.example.superoutlet.Bean;

import java.util.List;

/**
 * Reply of get_child_all_list: the top categories, each with its second-level categories and
 * their children.
 */
public class ClassifyTabBean {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String gc_name;
            private List<GcListBean> gc_list;

            public String getGc_name() {
                return gc_name;
            }

            public List<GcListBean> getGc_list() {
                return gc_list;
            }

            public static class GcListBean {
                /**
                 * Ids are text; pass them on as-is.
                 */
                private String gc_id;
                private String gc_name;
                private List<ChildBean> child;

                public String getGc_id() {
                    return gc_id;
                }

                public String getGc_name() {
                    return gc_name;
                }

                /**
                 * Null until filled, so check it before looping.
                 */
                public List<ChildBean> getChild() {
                    return child;
                }

                public static class ChildBean {
                    /**
                     * Same field names as the level above, but a separate type with no child list,
                     * so the tree stops at this level.
                     */
                    private String gc_id;
                    private String gc_name;

                    public String getGc_id() {
                        return gc_id;
                    }

                    public String getGc_name() {
                        return gc_name;
                    }
                }
            }
        }
    }
}
