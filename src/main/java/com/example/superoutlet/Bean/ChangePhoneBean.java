package com.example.superoutlet.Bean;

/**
 * The "datas" object of a raw reply: the refusal text "error", or the cart count
 * of a cart_count / cart_add reply.
 */
public class ChangePhoneBean {
    private String error;
    private int cart_count;

    public String getError() {
        return error;
    }

    public int getCart_count() {
        return cart_count;
    }
}
