/*
 * Models the order preview shown before an order is placed: the cart grouped by store, the order
 * total, the delivery address, a flag for offline payment, and the default invoice. It also keeps
 * several strings (freight_hash, vat_hash and the offpay hashes) exactly as the reply sends them.
 * AddressApiBean holds the address-dependent payment values and InvInfoBean holds the invoice.
 * Everything is read-only through getters.
 */
package com.example.superoutlet.Bean;

import java.util.Map;

/**
 * The datas of member_buy&t=buy_step1 (order preview).
 */
public class ConfirmOrderBean {
    /**
     * Each key is a string for one store and each value is a StorelistBean. A Map keeps whatever
     * keys the reply sends, so callers go through its entries rather than indexing by position.
     */
    private Map<String, StorelistBean> store_cart_list;
    private String order_amount;
    private AddressBean address_info;
    /**
     * This is the only primitive here, so a reply that omits it reads as false rather than null.
     */
    private boolean ifshow_offpay;
    private AddressApiBean address_api;
    private InvInfoBean inv_info;
    private String preferential_value;
    private String member_rcb;
    private String member_pd;
    /**
     * This class never reads, checks or builds freight_hash or vat_hash. It only holds them as
     * received.
     */
    private String freight_hash;
    private String vat_hash;

    public static class AddressApiBean {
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

    public static class InvInfoBean {
        private String content;
        private String inv_id;

        public String getContent() {
            return content;
        }

        public String getInv_id() {
            return inv_id;
        }
    }

    public Map<String, StorelistBean> getStore_cart_list() {
        return store_cart_list;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public AddressBean getAddress_info() {
        return address_info;
    }

    public boolean isIfshow_offpay() {
        return ifshow_offpay;
    }

    public AddressApiBean getAddress_api() {
        return address_api;
    }

    public InvInfoBean getInv_info() {
        return inv_info;
    }

    public String getPreferential_value() {
        return preferential_value;
    }

    public String getMember_rcb() {
        return member_rcb;
    }

    public String getMember_pd() {
        return member_pd;
    }

    public String getFreight_hash() {
        return freight_hash;
    }

    public String getVat_hash() {
        return vat_hash;
    }
}
