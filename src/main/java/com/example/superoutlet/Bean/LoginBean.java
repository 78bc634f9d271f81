package com.example.superoutlet.Bean;

/**
 * Answer of login, register and find-password: the member key on success, else "error".
 */
public class LoginBean {
    private int code;
    private DatasBean datas;

    public int getCode() {
        return code;
    }

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private String key;
        private String error;

        public String getKey() {
            return key;
        }

        public String getError() {
            return error;
        }
    }
}
