package com.example.superoutlet.Bean;

/**
 * A captcha key issued by the server (makecodekey); it goes back with the captcha.
 */
public class RefillCardKeyBean {
    private int code;
    private DatasBean datas;

    public int getCode() {
        return code;
    }

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private String codekey;

        public String getCodekey() {
            return codekey;
        }
    }
}
