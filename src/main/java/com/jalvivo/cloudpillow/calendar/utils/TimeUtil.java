/*
 * Static helpers that turn Dates into fixed-pattern strings and turn a yyyy-MM-dd string back into
 * a Calendar.
 */
package com.jalvivo.cloudpillow.calendar.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化与解析
 */
public class TimeUtil {

    //yyyy-MM-dd
    public static String formatDate(Date date) {
        // A new formatter on each call, since SimpleDateFormat instances are not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    //yyyy-MM-dd HH:mm:ss
    public static String formatDateTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    //英文日期，如 Mar 9, 2024
    public static String formatDateEn(Date date) {
        return new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH).format(date);
    }

    //"yyyy-MM-dd" -> Calendar
    public static Calendar stringToCanlendar(String date) throws ParseException {
        Calendar c = Calendar.getInstance();
        // Parsing is lenient, so "2024-02-30" becomes March 1; bad text throws ParseException, and
        // the time is midnight in the default zone.
        c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        return c;
    }
}
