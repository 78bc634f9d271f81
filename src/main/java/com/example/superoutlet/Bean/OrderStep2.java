package com.example.superoutlet.Bean;

/**
 * Reply of member_buy&t=buy_step2: the pay_sn of the new order.
 */
public class OrderStep2 {
    private int code;
    private DatasBean datas;

    public static class DatasBean {
        private String pay_sn;

        public String getPay_sn() {
            return pay_sn;
        }
    }

    public int getCode() {
        return code;
    }

    public DatasBean getDatas() {
        return datas;
    }
}
