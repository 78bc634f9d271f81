package com.example.superoutlet.Bean;

/**
 * Answer of the avatar upload: code 200 on success, else "error".
 */
public class UpheadBean {
    private int code;
    private DatasBean datas;

    public int getCode() {
        return code;
    }

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private String error;

        public String getError() {
            return error;
        }
    }
}
