package com.example.superoutlet.Bean;

/**
 * Answer of a recharge request: the pay_sn of the new recharge order.
 */
public class ChargeMoneyBean {
    private int code;
    private DatasBean datas;

    public int getCode() {
        return code;
    }

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private String pay_sn;

        public String getPay_sn() {
            return pay_sn;
        }
    }
}
