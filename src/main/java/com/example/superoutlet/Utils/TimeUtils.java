package com.example.superoutlet.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Time stamp helpers.
 */
public class TimeUtils {

    /**
     * Unix time stamp in seconds, as the server sends it, to "yyyy-MM-dd HH:mm:ss" in local time.
     */
    public static String stampToDate(Long stamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(stamp * 1000L));
    }
}
