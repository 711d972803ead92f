/*
 * Converts between date strings and epoch milliseconds with SimpleDateFormat in the default time
 * zone, using yyyy-MM-dd as the default pattern.
 */
package com.teldatro.calculate.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static long parseDefault(String date) {
        return parse("yyyy-MM-dd", date);
    }

    public static long parse(String format, String date) {
        // An unparsable string prints a stack trace and returns 0, which cannot be told apart from
        // a real time stamp of 0.
        long timeStamp = 0;
        // Each call builds its own formatter, because SimpleDateFormat instances are not
        // thread-safe to share.
        SimpleDateFormat f = new SimpleDateFormat(format);
        try {
            Date d = f.parse(date);
            timeStamp = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

    public static String todayString() {
        return format2("yyyy-MM-dd", System.currentTimeMillis());
    }

    public static String formatDefault(long timeStamp) {
        return format2("yyyy-MM-dd", timeStamp);
    }

    public static String format2(String format, long timeStamp) {
        SimpleDateFormat f = new SimpleDateFormat(format);
        return f.format(new Date(timeStamp));
    }

    public static String formatDate(Date d) {
        return format2("yyyy-MM-dd", d.getTime());
    }
}
