package com.example.superoutlet.Bean;

/**
 * Reply of address_add / address_del / address_edit; code 200 means done.
 */
public class AddressAdd {
    private int code;

    public int getCode() {
        return code;
    }
}
