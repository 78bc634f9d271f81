/*
 * Holds one reply page of log entries: a code plus datas, whose list has one ListBean per entry
 * with its description, type, two amounts and time. Getters only; nothing in the class sets the
 * fields.
 */
package com.example.superoutlet.Bean;

import java.util.List;

/**
 * One page of the pre-deposit log.
 */
public class AccountBalanceBean {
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
         * Null until filled, so check it before looping.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String lg_desc;
            private String lg_type;
            /**
             * Both amounts are text; parse them before any sum or comparison.
             */
            private String lg_av_amount;
            private String lg_freeze_amount;
            private String lg_add_time_text;

            public String getLg_desc() {
                return lg_desc;
            }

            public String getLg_type() {
                return lg_type;
            }

            public String getLg_av_amount() {
                return lg_av_amount;
            }

            public String getLg_freeze_amount() {
                return lg_freeze_amount;
            }

            public String getLg_add_time_text() {
                return lg_add_time_text;
            }
        }
    }
}
