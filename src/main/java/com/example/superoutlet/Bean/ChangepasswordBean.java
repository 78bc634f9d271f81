package com.example.superoutlet.Bean;

/**
 * The member's bound mobile, shown before a password change.
 */
public class ChangepasswordBean {
    private int code;
    private DatasBean datas;

    public int getCode() {
        return code;
    }

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private String mobile;

        public String getMobile() {
            return mobile;
        }
    }
}
