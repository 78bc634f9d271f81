package com.example.superoutlet.Bean;

/**
 * Whether the member has a bound mobile (state) and which one.
 */
public class Binding_phoneBean {
    private int code;
    private DatasBean datas;

    public int getCode() {
        return code;
    }

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private boolean state;
        private String mobile;

        public boolean isState() {
            return state;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
