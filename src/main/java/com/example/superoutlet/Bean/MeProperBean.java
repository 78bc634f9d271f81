/*
 * Holds the member's balances and counts: predeposit, available recharge-card balance, vouchers,
 * coupons and points, all as strings under datas, next to a status code.
 */
package com.example.superoutlet.Bean;

/**
 * The member's assets (my_asset); a "fields" parameter may limit the answer to some of them.
 */
public class MeProperBean {
    private int code;
    private DatasBean datas;

    public int getCode() {
        return code;
    }

    public DatasBean getDatas() {
        return datas;
    }

    /**
     * A field left out of a narrowed reply stays null, so readers check each field before showing
     * or parsing it.
     */
    public static class DatasBean {
        private String predepoit;
        private String available_rc_balance;
        private String voucher;
        private String coupon;
        /**
         * Points are a string; a caller that compares or adds them has to parse first, and null or
         * empty text would fail that parse.
         */
        private String point;

        public String getPredepoit() {
            return predepoit;
        }

        public String getAvailable_rc_balance() {
            return available_rc_balance;
        }

        public String getVoucher() {
            return voucher;
        }

        public String getCoupon() {
            return coupon;
        }

        public String getPoint() {
            return point;
        }
    }
}
