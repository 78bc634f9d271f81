/*
 * Holds a reply code and, under datas.pdinfo, the recharge order's serial number and amount, both
 * as text.
 */
package com.example.superoutlet.Bean;

/**
 * A recharge order (pdinfo) to be paid.
 */
public class ChargeConfirmBean {
    private int code;
    private DatasBean datas;

    public int getCode() {
        return code;
    }

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private PdinfoBean pdinfo;

        public PdinfoBean getPdinfo() {
            return pdinfo;
        }

        public static class PdinfoBean {
            private String pdr_sn;
            /**
             * The amount is text; parse it before any arithmetic or comparison with another
             * amount.
             */
            private String pdr_amount;

            public String getPdr_sn() {
                return pdr_sn;
            }

            public String getPdr_amount() {
                return pdr_amount;
            }
        }
    }
}
