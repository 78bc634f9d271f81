package com.example.superoutlet.Bean;

/**
 * Answer of an SMS-code request: the seconds until another code may be asked for, or "error".
 */
public class RehisterBean {
    private int code;
    private DatasBean datas;

    public int getCode() {
        return code;
    }

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private int sms_time;
        private String error;

        public int getSms_time() {
            return sms_time;
        }

        public String getError() {
            return error;
        }
    }
}
