package com.example.superoutlet.Bean;

/**
 * Reply of member_invoice&t=invoice_add; callers only react to its arrival.
 */
public class InvAddResult {
    private int code;

    public int getCode() {
        return code;
    }
}
