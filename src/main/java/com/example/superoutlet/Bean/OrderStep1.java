package com.example.superoutlet.Bean;

import java.util.Map;

/**
 * Reply of member_buy&t=buy_step1 / the payment list, kept as the raw envelope.
 */
public class OrderStep1 {
    private int code;
    private Map<String, Object> datas;

    public int getCode() {
        return code;
    }

    public Map<String, Object> getDatas() {
        return datas;
    }
}
