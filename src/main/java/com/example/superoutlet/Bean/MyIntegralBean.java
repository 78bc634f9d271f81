/*
 * Holds one page of the member's points history: a status code and a list of log entries. Each
 * entry has a stage label, a description, a signed or unsigned points amount as text, and its time
 * already formatted for display.
 */
package com.example.superoutlet.Bean;

import java.util.List;

/**
 * One page of the points log.
 */
public class MyIntegralBean {
    private int code;
    private DatasBean datas;

    public int getCode() {
        return code;
    }

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        /**
         * Null or empty on a page with no entries, which is how a caller can tell it has reached
         * the end.
         */
        private List<LogListBean> log_list;

        public List<LogListBean> getLog_list() {
            return log_list;
        }

        public static class LogListBean {
            private String stagetext;
            private String pl_desc;
            /**
             * Kept as the reply's string. Nothing here sums it, and totalling it would need
             * parsing.
             */
            private String pl_points;
            private String addtimetext;

            public String getStagetext() {
                return stagetext;
            }

            public String getPl_desc() {
                return pl_desc;
            }

            public String getPl_points() {
                return pl_points;
            }

            public String getAddtimetext() {
                return addtimetext;
            }
        }
    }
}
