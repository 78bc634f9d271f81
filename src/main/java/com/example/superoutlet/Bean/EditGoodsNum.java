/*
 * Carries only the status code of a cart quantity change.
 */
package com.example.superoutlet.Bean;

/**
 * Reply of member_cart&t=cart_edit_quantity.
 */
public class EditGoodsNum {
    private int code;

    public int getCode() {
        return code;
    }
}
