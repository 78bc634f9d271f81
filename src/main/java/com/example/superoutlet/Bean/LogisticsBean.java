/*
 * Carries the status code of a delivery lookup and, in datas, any error text the server gives when
 * it refuses the lookup.
 */
package com.example.superoutlet.Bean;

/**
 * Reply of member_order&t=search_deliver; a refusal carries datas.error.
 */
public class LogisticsBean {
    private int code;
    private DatasBean datas;

    public static class DatasBean {
        /**
         * Stays null unless the reply sends an error.
         */
        private String error;

        public String getError() {
            return error;
        }
    }

    public int getCode() {
        return code;
    }

    public DatasBean getDatas() {
        return datas;
    }
}
