/*
 * Holds which payment type the reply chose and the data for that type: the Alipay order string in
 * alipay, or the WeChat Pay request fields under datas. Callers branch on type first, then read
 * only the matching part.
 */
package com.example.superoutlet.Bean;

/**
 * Reply of member_payment&t=pay_new (and pd_pay): the payment type with the Alipay order string,
 * or the WeChat Pay request fields in datas.
 */
public class CheckPayBean {
    private int code;
    private String type;
    private String alipay;
    private DatasBean datas;

    /**
     * Field names follow the parameters of a WeChat Pay request, so each value can be copied
     * across one to one.
     */
    public static class DatasBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }

    public int getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getAlipay() {
        return alipay;
    }

    public DatasBean getDatas() {
        return datas;
    }
}
