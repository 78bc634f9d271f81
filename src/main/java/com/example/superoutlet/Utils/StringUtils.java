package com.example.superoutlet.Utils;

public class StringUtils {

    /**
     * True for null, "" and the text "null".
     */
    public static boolean isNull(String str) {
        return str == null || str.length() == 0 || "null".equalsIgnoreCase(str);
    }
}
