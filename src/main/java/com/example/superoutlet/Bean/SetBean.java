/*
 * Holds a response made of an int code and a nested DatasBean that carries error, mobile and
 * avatar strings plus two boolean flags, m_state and p_state, each reached through plain getters
 * and setters.
 */
package com.example.superoutlet.Bean;

public class SetBean {

    private int code;
    private DatasBean datas;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    /**
     * The class is static, so it can be created without a SetBean instance. Its booleans default
     * to false and its strings to null until they are set.
     */
    public static class DatasBean {

        private String error;

        private boolean m_state;
        private String mobile;
        private boolean p_state;
        private String avatar;

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        public boolean isM_state() {
            return m_state;
        }

        public void setM_state(boolean m_state) {
            this.m_state = m_state;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public boolean isP_state() {
            return p_state;
        }

        public void setP_state(boolean p_state) {
            this.p_state = p_state;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
