package com.example.superoutlet.Bean;

/**
 * Reply of the cart, order and invoice deletes.
 */
public class DeletResult {
    private int code;

    public int getCode() {
        return code;
    }
}
