/*
 * String helpers for times, dates, digits and brackets, used for display formatting.
 */
package com.mirefen.voca.jap.test.start.format;

import android.annotation.SuppressLint;

import com.mirefen.voca.jap.test.start.model.layout.TimeOfDay;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class FormatUtils {

    public static TimeOfDay parseTimeOfDay(String time) {
        String[] tokens;
        TimeOfDay tod = new TimeOfDay();

        tokens = time.split(":");
        // Only input with exactly one colon, such as "7:05", sets hour 7 and minute 5. Any other
        // input returns the TimeOfDay unchanged from its constructor. A non-numeric part throws
        // NumberFormatException.
        if (tokens.length == 2) {
            tod.setHour(Integer.parseInt(tokens[0]));
            tod.setMinute(Integer.parseInt(tokens[1]));
        }
        return tod;
    }

    /**
     * Lower-cases the string using English locale rules.
     */
    @SuppressLint("DefaultLocale")
    public static String toLowerEnglish(String str) {
        return str.toLowerCase(Locale.ENGLISH);
    }

    public static String padTwoDigits(int num) {
        // 7 becomes "07", and 12 stays "12".
        return (num < 10 ? "0" : "") + num;
    }

    public static String padSingleDigit(String num) {
        // Only one-character input is padded: "5" becomes "05". Longer strings come back
        // unchanged, and a non-digit single character throws NumberFormatException.
        if (num.length() == 1) {
            if (Integer.parseInt(num) < 10)
                num = "0" + num;
            else
                num = "";
        }
        return num;
    }

    public static String stripBrackets(String str) {
        return str.replaceAll("[\\[\\]]", "");
    }

    public static String formatDate(Timestamp time) {
        // A new formatter is made on each call and uses the device's default locale. Example
        // output: "2024-03-09".
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return dateFormatter.format(time);
    }

    public static String formatTime(Timestamp time) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return dateFormatter.format(time);
    }

}
