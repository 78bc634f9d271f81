/*
 * Carries one member address as text fields read through getters; being Serializable, the whole
 * object can go into an Intent extra and come back as a copy on the other screen.
 */
package com.example.superoutlet.Bean;

import java.io.Serializable;

/**
 * One member address (member_address list entry, also the address_info of buy_step1).
 * Passed between screens as a Serializable extra.
 */
public class AddressBean implements Serializable {
    /**
     * Every id is text even when it holds digits; pass it on as-is.
     */
    private String address_id;
    private String true_name;
    private String mob_phone;
    private String area_info;
    private String address;
    private String city_id;
    private String area_id;
    /**
     * is_default is text, not a boolean, so compare it as a string with equals.
     */
    private String is_default;

    public String getAddress_id() {
        return address_id;
    }

    public String getTrue_name() {
        return true_name;
    }

    public String getMob_phone() {
        return mob_phone;
    }

    public String getArea_info() {
        return area_info;
    }

    public String getAddress() {
        return address;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getArea_id() {
        return area_id;
    }

    public String getIs_default() {
        return is_default;
    }
}
