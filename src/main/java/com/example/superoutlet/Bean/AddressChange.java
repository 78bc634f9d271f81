package com.example.superoutlet.Bean;

/**
 * Reply of member_buy&t=change_address: whether cash on delivery is allowed for the new address.
 */
public class AddressChange {
    private DatasBean datas;

    public static class DatasBean {
        private String allow_offpay;
        private String offpay_hash;
        private String offpay_hash_batch;

        public String getAllow_offpay() {
            return allow_offpay;
        }

        public String getOffpay_hash() {
            return offpay_hash;
        }

        public String getOffpay_hash_batch() {
            return offpay_hash_batch;
        }
    }

    public DatasBean getDatas() {
        return datas;
    }
}
