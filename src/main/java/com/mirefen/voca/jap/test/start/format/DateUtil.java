/*
 * Supplies the date forms the app stores and schedules by: today's date text for tb_record and the
 * next midnight for the SET_TIME alarm.
 */
package com.mirefen.voca.jap.test.start.format;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Today as "yyyy-MM-dd" with ASCII digits, the form tb_record and the calendar compare.
     */
    public static String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }

    /**
     * The next midnight (00:00:00 of tomorrow). The SET_TIME alarm fires then and schedules that
     * day's daily word, which is why a 00:00 daily-word time fires at 00:00:30.
     */
    public static Calendar nextSetTime() {
        Calendar calendar = Calendar.getInstance();
        // Adding a day before zeroing the time rolls months and years over: 31 December 23:10
        // becomes 1 January 00:00:00.000.
        calendar.add(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
