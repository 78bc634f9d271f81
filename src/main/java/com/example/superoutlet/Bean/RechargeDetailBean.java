/*
 * Holds one page of the member's recharge orders: a status code and a list of records. Each record
 * has a serial number, amount, creation time as display text, payment name and payment state, all
 * as strings.
 */
package com.example.superoutlet.Bean;

import java.util.List;

/**
 * One page of the member's recharge orders.
 */
public class RechargeDetailBean {
    private int code;
    private DatasBean datas;

    public int getCode() {
        return code;
    }

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String pdr_sn;
            /**
             * The amount stays a string, so summing records needs parsing, and null or empty text
             * fails that step.
             */
            private String pdr_amount;
            private String pdr_add_time_text;
            private String pdr_payment_name;
            /**
             * The state is a string as sent, so comparisons must use equals rather than ==.
             */
            private String pdr_payment_state;

            public String getPdr_sn() {
                return pdr_sn;
            }

            public String getPdr_amount() {
                return pdr_amount;
            }

            public String getPdr_add_time_text() {
                return pdr_add_time_text;
            }

            public String getPdr_payment_name() {
                return pdr_payment_name;
            }

            public String getPdr_payment_state() {
                return pdr_payment_state;
            }
        }
    }
}
