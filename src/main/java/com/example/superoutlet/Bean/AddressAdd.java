package com.example.superoutlet.Bean;

/**
 * Reply of address_add / address_del / address_edit; callers only react to its arrival.
 */
public class AddressAdd {
    private int code;

    public int getCode() {
        return code;
    }
}
