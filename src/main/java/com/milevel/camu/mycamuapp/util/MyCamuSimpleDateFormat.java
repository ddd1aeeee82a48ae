package com.milevel.camu.mycamuapp.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * SimpleDateFormat fixed to English, so server dates ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") parse and
 * month names and AM/PM print the same whatever the device language. The time zone stays the
 * device's unless a caller sets one.
 */
public class MyCamuSimpleDateFormat extends SimpleDateFormat {

    public MyCamuSimpleDateFormat(String pattern) {
        super(pattern, Locale.ENGLISH);
    }
}
