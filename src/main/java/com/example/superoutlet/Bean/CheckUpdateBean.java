package com.example.superoutlet.Bean;

/**
 * Reply of apk_version: the newest app version on the server and where to get it.
 */
public class CheckUpdateBean {
    private int code;
    private DatasBean datas;

    public int getCode() {
        return code;
    }

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private int version_code;
        private String version_name;
        private String apk_url;
        private String content;

        public int getVersion_code() {
            return version_code;
        }

        public String getVersion_name() {
            return version_name;
        }

        public String getApk_url() {
            return apk_url;
        }

        public String getContent() {
            return content;
        }
    }
}
